package com.ralnerel.sws2.link.GestureView.views.contract;

import com.alexvasilkov.gestures.GestureController;

/**
 * An interface we send to the component. Allows dynamic provision of the
 * GestureControllers.
 *
 */
public interface ControllerProvider {
	/**
	 * Callers ask for the controller each time instead of being handed one fixed instance.
	 */
	GestureController getController();
}
