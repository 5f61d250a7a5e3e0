package com.dordedex.luson.breo.event;

/**
 * 失去音频焦点的消息
 */

public class LossAudioFocusEvent {
}
