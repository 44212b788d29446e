/*
 * A mutable holder for one storage volume: its label, its mount point and whether it is mounted.
 * The label has no getter and is read only by toString.
 */
package com.VELDALIA.listen.account;

public class SdCardInfo {
	
	private String label;
	private String mountPoint;
	private boolean mounted;
		
	public String getMountPoint() {
		return mountPoint;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setMounted(boolean mounted) {
		this.mounted = mounted;
	}
	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}
	public boolean isMounted() {
		return mounted;
	}
	@Override
	public String toString() {
		return "SDCardInfo [label=" + label + ", mountPoint=" + mountPoint
				+ ", mounted=" + mounted + "]";
	}
}
