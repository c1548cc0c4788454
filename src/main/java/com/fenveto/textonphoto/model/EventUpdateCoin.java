/*
 * Declares a class with no fields, whose only member is an empty constructor.
 */
package com.fenveto.textonphoto.model;

public class EventUpdateCoin {

	public EventUpdateCoin() {
	}
}
