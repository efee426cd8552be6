/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.pages;

public class ListItem {
}
