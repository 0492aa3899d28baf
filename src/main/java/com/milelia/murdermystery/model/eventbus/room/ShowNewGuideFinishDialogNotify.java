/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.milelia.murdermystery.model.eventbus.room;

public class ShowNewGuideFinishDialogNotify {

}
