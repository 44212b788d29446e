/*
 * Hands Thrift a new tagged-field scheme for ActivateMsg on each call.
 */
package app.activate;

import org.apache.thrift.scheme.SchemeFactory;

class ActivateMsgStandardSchemeFactory implements SchemeFactory {
  public ActivateMsgStandardScheme getScheme() {
    return new ActivateMsgStandardScheme();
  }
}
