/*
 * Keeps the coin balance and best score in memory, loading them from the shared preferences on
 * construction (100 coins and 0 best score when absent). Every setter immediately writes both
 * values back and flushes, so NYsGame.appController must hold its preferences before this is
 * built.
 */
package com.garsarix.newyearsgames;

public class PlayerInfo {

    private long coins, bestScore;

    public PlayerInfo(){
        loadInfo();
    }

    public void loadInfo(){
        coins = NYsGame.appController.getGamePreferenses().getLong("COINS_CATCH_TOYS", 100);
        bestScore = NYsGame.appController.getGamePreferenses().getLong("BEST_SCORE_CATCH_TOYS", 0);
    }

    public void saveInfo(){
        NYsGame.appController.getGamePreferenses().putLong("COINS_CATCH_TOYS", coins).flush();
        NYsGame.appController.getGamePreferenses().putLong("BEST_SCORE_CATCH_TOYS", bestScore).flush();
    }

    public long getCoins(){
        return coins;
    }

    public void setCoins(long coins){
        this.coins = coins;
        saveInfo();
    }

    public long getBestScore(){
        return bestScore;
    }

    public void setBestScore(long bestScore){
        this.bestScore = bestScore;
        saveInfo();
    }

}
