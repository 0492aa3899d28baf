/*
 * Holds a flat set of int message codes for other code to compare against, each constant named
 * after its own value. The values fall into the bands 1001–1019, 2001–2019, 3000–3024 and
 * 4001–4002, plus the small values 2, 7 and 8. Declaration order is not numeric and carries no
 * meaning. All values are distinct, so any mix of them can appear together as case labels in one
 * switch.
 */
package com.milelia.murdermystery.support.packet;

/**
 * Being static final int literals, these are constant expressions that Java copies into every
 * class using them, so a changed value only reaches callers after they are rebuilt too.
 */
public class MessageCode {
    public static final int MSG_2005 = 2005;

    public static final int MSG_2006 = 2006;

    public static final int MSG_2007 = 2007;

    public static final int MSG_2008 = 2008;

    public static final int MSG_2009 = 2009;

    public static final int MSG_2010 = 2010;

    public static final int MSG_2011 = 2011;

    public static final int MSG_2012 = 2012;

    public static final int MSG_2013 = 2013;

    public static final int MSG_2014 = 2014;

    public static final int MSG_2015 = 2015;

    public static final int MSG_2016 = 2016;

    public static final int MSG_2017 = 2017;

    public static final int MSG_2018 = 2018;

    public static final int MSG_2019 = 2019;

    /**
     * The 3000 band starts at 3000, while the 1000, 2000 and 4000 bands start at 1001, 2001 and
     * 4001.
     */
    public static final int MSG_3000 = 3000;

    public static final int MSG_3001 = 3001;

    public static final int MSG_3002 = 3002;

    public static final int MSG_3003 = 3003;

    public static final int MSG_3004 = 3004;

    public static final int MSG_3005 = 3005;

    public static final int MSG_3006 = 3006;

    public static final int MSG_3007 = 3007;

    public static final int MSG_3008 = 3008;

    public static final int MSG_3009 = 3009;

    public static final int MSG_3010 = 3010;

    /**
     * Single-digit codes sit among the 3000 band, so a new value must be checked against the whole
     * list to stay distinct from the others.
     */
    public static final int MSG_2 = 2;

    public static final int MSG_3011 = 3011;

    public static final int MSG_3012 = 3012;

    public static final int MSG_3013 = 3013;

    public static final int MSG_3014 = 3014;

    public static final int MSG_3015 = 3015;

    public static final int MSG_3016 = 3016;

    public static final int MSG_3017 = 3017;

    public static final int MSG_3018 = 3018;

    public static final int MSG_3019 = 3019;

    public static final int MSG_3020 = 3020;

    public static final int MSG_3021 = 3021;

    public static final int MSG_3022 = 3022;

    public static final int MSG_3023 = 3023;

    public static final int MSG_3024 = 3024;

    public static final int MSG_4001 = 4001;

    public static final int MSG_4002 = 4002;

    public static final int MSG_7 = 7;

    public static final int MSG_8 = 8;

    public static final int MSG_1001 = 1001;

    public static final int MSG_1002 = 1002;

    public static final int MSG_1003 = 1003;

    public static final int MSG_1004 = 1004;

    public static final int MSG_1005 = 1005;

    public static final int MSG_1006 = 1006;

    public static final int MSG_1007 = 1007;

    public static final int MSG_1008 = 1008;

    public static final int MSG_1009 = 1009;

    public static final int MSG_1010 = 1010;

    public static final int MSG_1011 = 1011;

    public static final int MSG_1012 = 1012;

    public static final int MSG_1013 = 1013;

    public static final int MSG_1014 = 1014;

    public static final int MSG_1015 = 1015;

    public static final int MSG_1016 = 1016;

    public static final int MSG_1017 = 1017;

    public static final int MSG_1018 = 1018;

    public static final int MSG_1019 = 1019;

    /**
     * The codes 2001–2004 sit at the end, apart from 2005–2019 at the top, so finding a code by
     * value means scanning the whole list.
     */
    public static final int MSG_2001 = 2001;

    public static final int MSG_2002 = 2002;

    public static final int MSG_2003 = 2003;

    public static final int MSG_2004 = 2004;
}
