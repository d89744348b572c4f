/*
 * Plain holder for match criteria: age and height ranges as from/to pairs, plus location,
 * education and income as integer values. Nothing checks that a from value is at most its to
 * value, and a field that is never set stays 0. Whoever reads it must decide what 0 and a reversed
 * range mean.
 */
package com.lorsanor.domain;

/**
 * 择偶条件
 */
public class ChooseMate {

    private int ageFrom;
    private int ageTo;
    private int location;
    private int heightFrom;
    private int heightTo;
    private int education;
    private int income;

    public int getAgeFrom() {
        return ageFrom;
    }

    public void setAgeFrom(int ageFrom) {
        this.ageFrom = ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(int ageTo) {
        this.ageTo = ageTo;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getHeightFrom() {
        return heightFrom;
    }

    public void setHeightFrom(int heightFrom) {
        this.heightFrom = heightFrom;
    }

    public int getHeightTo() {
        return heightTo;
    }

    public void setHeightTo(int heightTo) {
        this.heightTo = heightTo;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }
}
