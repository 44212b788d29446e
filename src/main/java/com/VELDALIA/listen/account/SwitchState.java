/*
 * Holds one mutable flag, enabled, which starts as true.
 */
package com.VELDALIA.listen.account;

public class SwitchState {

    public boolean enabled = true;   
    
}
