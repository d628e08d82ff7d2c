/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.example.anizwel.poeticword.Card;

public class ee {
}
