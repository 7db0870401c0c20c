package net.dorlevik.toolkit.global;

/**
 * 
 * 电瓶充电状态
 * 
 */
public enum ChargingStatus
{
    /**
     * 0:电瓶放电中
     */
    DISCHARGING,
    /**
     * 1:电瓶AC充电中
     */
    AC_CHANGING,
    /**
     * 2:电瓶USB充电中
     */
    USB_CHANGING
}
