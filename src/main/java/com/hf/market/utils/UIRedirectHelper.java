/*
 * Starts the Login activity with an explicit intent built from the given context.
 */
package com.hf.market.utils;

import android.content.Context;
import android.content.Intent;

import com.hf.market.Login;

public class UIRedirectHelper {
	/**
	 * Opens the sign-in screen.
	 */
	public static void redirectToLogin(Context context) {
		context.startActivity(new Intent(context, Login.class));
	}
}
