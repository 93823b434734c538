/*
 * Pairs a freight amount with a remark, both Strings; PopupWindowModificationCost builds one from
 * its trimmed inputs.
 */
package com.sollaro.faqi_shipper.home.place_order.pay;

import java.io.Serializable;

/**
 * describe :返回数据
 * 改价
 */
public class ModificationCostBean implements Serializable
{
    public ModificationCostBean( String fright, String remark )
    {
        this.fright = fright;
        this.remark = remark;
    }

    public String fright;
    public String remark;

}
