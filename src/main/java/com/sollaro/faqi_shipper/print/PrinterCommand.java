package com.sollaro.faqi_shipper.print;

/**
 * 打印机指令集：连接后由 DeviceConnFactoryManager 查询打印机得出。
 * 只有 TSC（标签指令）能打印面单，ESC（票据指令）的打印机会被提示选择正确的指令。
 */
public enum PrinterCommand {
    ESC,
    TSC
}
