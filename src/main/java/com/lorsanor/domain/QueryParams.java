/*
 * Plain holder of seven public int fields, each 0 until set.
 */
package com.lorsanor.domain;

public class QueryParams {

    public int ageFrom;
    public int ageTo;
    public int heightFrom;
    public int heightTo;
    public int marriage;
    public int income;
    public int location;
}
