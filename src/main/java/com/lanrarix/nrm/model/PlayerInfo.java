package com.lanrarix.nrm.model;

import android.os.Bundle;

import com.lanrarix.nrm.service.PlayerService;

/**
 * What a player holds and where it stands: the menu that owns it, the player type, its state,
 * the media and the extras of the last error or info. Posted on the EventBus by PlayerService.
 * A new instance and a reset one have type NONE and state RELEASED.
 */
public class PlayerInfo {

    private int mActualMenu;

    private PlayerService.PlayerTypes mPlayerType = PlayerService.PlayerTypes.NONE;

    private PlayerService.PlayerStates mPlayerState = PlayerService.PlayerStates.RELEASED;

    private Media mMedia;

    private Bundle mExtras;

    public PlayerInfo() {

    }

    public PlayerInfo(int menu) {
        mActualMenu = menu;
    }

    public PlayerInfo(int menu, PlayerService.PlayerTypes playerType) {
        mActualMenu = menu;
        mPlayerType = playerType;
    }

    /**
     * Copies every field of the given info, the state included.
     */
    public void init(PlayerInfo playerInfo) {
        mActualMenu = playerInfo.mActualMenu;
        mPlayerType = playerInfo.mPlayerType;
        mPlayerState = playerInfo.mPlayerState;
        mMedia = playerInfo.mMedia;
        mExtras = playerInfo.mExtras;
    }

    /**
     * Back to the values of a new instance.
     */
    public void reset() {
        init(new PlayerInfo());
    }

    public int getActualMenu() {
        return mActualMenu;
    }

    public void setActualMenu(int mActualMenu) {
        this.mActualMenu = mActualMenu;
    }

    public PlayerService.PlayerStates getPlayerState() {
        return mPlayerState;
    }

    public void setPlayerState(PlayerService.PlayerStates mPlayerState) {
        this.mPlayerState = mPlayerState;
    }

    public PlayerService.PlayerTypes getPlayerType() {
        return mPlayerType;
    }

    public void setPlayerType(PlayerService.PlayerTypes mPlayerType) {
        this.mPlayerType = mPlayerType;
    }

    public Media getMedia() {
        return mMedia;
    }

    public void setMedia(Media mMedia) {
        this.mMedia = mMedia;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public void setExtras(Bundle mExtras) {
        this.mExtras = mExtras;
    }
}
