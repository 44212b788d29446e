/*
 * Selects the stored request files that TingOtherService resends: plain files whose path ends in
 * "orderid", the suffix buildRequestKey gives every cache key.
 */
package com.VELDALIA.listen.pay;

import java.io.File;
import java.io.FileFilter;

class CacheFileFilter implements FileFilter {
		final TingOtherService service;

		CacheFileFilter(TingOtherService service) {
			this.service = service;
		}

		@Override
		public boolean accept(File pathname) {
			if (pathname.isDirectory()) {
				return false;
			}
			return pathname.getAbsolutePath().endsWith("orderid");
		}
	}
