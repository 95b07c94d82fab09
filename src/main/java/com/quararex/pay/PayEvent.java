/*
 * Result codes placed in the code field of OnPayBack messages.
 */
package com.quararex.pay;

public class PayEvent
{
    public static String PayCancel="Cancel";
    public static String PayFail="Fail";
    public static String PaySuccess="Success";
}
