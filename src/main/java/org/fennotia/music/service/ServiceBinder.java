/*
 * Wraps a TingService in a Binder so that whoever receives this binder can get the service object
 * itself.
 */
package org.fennotia.music.service;

import android.os.Binder;

public class ServiceBinder extends Binder {

  final TingService service;

  public ServiceBinder(TingService service) {
    this.service = service;
  }

  public TingService getService() {
    return service;
  }

}
