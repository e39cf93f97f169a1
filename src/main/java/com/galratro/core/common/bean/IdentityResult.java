/*
 * Turns one int flag into two checks: below 0 neither, 0 real-name only, above 0 both.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

public class IdentityResult implements Serializable {
    private int is_adults;

    public boolean isRealName(){
        return is_adults>-1;
    }

    public boolean isAdult(){
        return is_adults>0;
    }

}
