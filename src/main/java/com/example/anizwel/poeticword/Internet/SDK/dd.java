/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.example.anizwel.poeticword.Internet.SDK;

public class dd {
}
