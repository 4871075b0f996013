package com.selledex.live.bean;

/**
 * All message types share these fields; check type before reading name or text, since their
 * meaning differs by type.
 */
public class DanmuMessage {

    /*公共属性*/
    /*消息类型：txt:普通聊天消息；in:欢迎消息、员工消息；gift: 送气球、送荧光棒；praise：点赞；follow：关注*/
    public String type;
    /*消息ID*/
    public String id;


    /*普通聊天消息 && 特殊欢迎消息 || 员工消息  || 送气球、送荧光棒*/
    /*发送消息人的昵称*/
    public String name;
    /*普通聊天消息==text：消息内容 || 特殊欢迎消息/员工消息/送气球、送荧光棒==title：消息内容*/
    public String text;



}
