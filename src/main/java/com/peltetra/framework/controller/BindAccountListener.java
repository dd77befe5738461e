package com.peltetra.framework.controller;

/**
 * A listener that the game may hand UserMovgaall for account binding; binding results reach the
 * game through the user listener (code 22).
 */
public interface BindAccountListener {
}
