package com.dordedex.luson.breo.event;

/**
 * 模拟生成一次 onCreate的消息
 */

public class SeemFirstStartDeviceEvent {
}
