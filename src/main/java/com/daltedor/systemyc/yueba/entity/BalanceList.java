/*
 * One record of money moving in or out of a user's account. It holds the bank details, the amount,
 * what the money was used for, the payment channel and the payer's display fields. The class
 * implements Serializable so whole instances can be written out.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class BalanceList implements Serializable{
    /**
     * Fixing the version id keeps Java serialization matching when fields are added.
     */
    private static final long serialVersionUID = 1L;

    public int id;
    public int userid;
    public String bankcard;
    public String bankphone;
    public String bankname;
    /**
     * The amount is kept as text, so callers must parse it before doing arithmetic.
     */
    public String money;
    /**
     * 1-打赏 2-参赛报名费 3-提现
     */
    public int usetype;
    /**
     * 收支情况
     */
    public String title;
    /**
     * 提现审核情况
     */
    public String status;
    /**
     * 备注，类似提现余额
     */
    public String note;
    public String addtime;
    public String outtradeno;
    /**
     * 微信支付头像
     */
    public String img;
    /**
     * 微信支付昵称
     */
    public String nickname;
    /**
     * 1-支付宝 2-微信 3- 银行卡
     */
    public int paytype;
}
