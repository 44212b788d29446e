/*
 * Factory registered in ActivateMsg's schemes map that returns a new tuple-scheme serializer on
 * each call.
 */
package app.activate;

import org.apache.thrift.scheme.SchemeFactory;

class ActivateMsgTupleSchemeFactory implements SchemeFactory {
  @Override
  public ActivateMsgTupleScheme getScheme() {
    return new ActivateMsgTupleScheme();
  }
}
