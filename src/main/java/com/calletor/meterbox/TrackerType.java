/*
 * Three tracker kinds, declared in this order with ordinals 0 to 2.
 */
package com.calletor.meterbox;

public enum TrackerType 
{
    APP_TRACKER, 
    
    GLOBAL_TRACKER, 
    
    ECOMMERCE_TRACKER, 
}
