// Stand-in for the crash collector's record (its other parts are not here): the fields e.java fills.
package com.iflytek.sunflower.a;

/**
 * One crash record: {@code a} app id, {@code b} stored trace, {@code c} app version name,
 * {@code d} time in milliseconds, {@code e} kind (e.g. "crash").
 */
public class c {
    public String a;
    public String b;
    public String c;
    public long d;
    public String e;
}
