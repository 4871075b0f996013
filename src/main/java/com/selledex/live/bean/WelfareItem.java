/*
 * Plain data holder for one service listing. Prices and amounts are held as strings, alongside
 * seckill, instalment and insurance flags, a nested MarkInfo and a list of tips. payment_type and
 * seckill_status are int codes.
 */
package com.selledex.live.bean;

import java.util.List;

public class WelfareItem {

    private static final long serialVersionUID = 5766590667100832778L;
    public String service_id;
    public String service_name;
    public String hospital_id;
    public String hospital;
    public String doctor_name;
    public String city;
    /**
     * All prices are strings, so any comparison or arithmetic on them needs parsing first.
     */
    public String original_price;
    public String selledex_price;
    public String image_header;
    public String seckill_price; //秒杀价格
    public String exchange_points_ceiling;
    public MarkInfo mark_info;
    public String short_appraise;
    public String short_description;
    public String sell_amount;
    public String ad_str;
    public String renmai_installment; // 月分期数
    public String insurance_description; // 保险描述
    public boolean is_price_range; // 是否是价格区间
    public boolean is_seckill; // 是否秒杀
    public boolean is_support_renmai_payment; // 月打款项目
    public boolean is_support_insurance; // 支持保险
    public int payment_type; //1:只支持扫码付款 2:支持扫码付款和金币抵扣
    public int seckill_status; // 秒杀状态
    public List<String> tips;
    public String service_channel;

}
