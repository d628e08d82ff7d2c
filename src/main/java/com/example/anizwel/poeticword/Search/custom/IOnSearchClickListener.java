package com.example.anizwel.poeticword.Search.custom;

/**
 * Receives the word typed into a SearchFragment when its search button is pressed.
 */
public interface IOnSearchClickListener {
    void OnSearchClick(String keyword);
}
