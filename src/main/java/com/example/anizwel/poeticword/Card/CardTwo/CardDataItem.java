/*
 * Groups four package-visible fields for one card: name, image path, two counts.
 */
package com.example.anizwel.poeticword.Card.CardTwo;

/*
CardTwo的卡片数据类
 */
public class CardDataItem {
    String userName;
    String imagePath;
    int imageNum;
    int likeNum;

}
