// Stands in for the missing PlayerEvent: EventBus event telling MyCrmService to start (0) or
// stop (1) the alarm sound.
package com.crm.eventbus;

/**
 * 闹钟音乐事件：playState 0 开启音乐，1 关闭音乐
 */
public class PlayerEvent {
    public int playState;

    public PlayerEvent(int playState) {
        this.playState = playState;
    }
}
