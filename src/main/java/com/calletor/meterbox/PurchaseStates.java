/*
 * Holds four named purchase state codes, numbered 0 through 3.
 */
package com.calletor.meterbox;

class PurchaseStates
{
    static int STATE_IDLE = 0;
    static int STATE_PURCHASED = 1;
    static int STATE_PENDING = 2;
    static int STATE_FAILED = 3;
}
