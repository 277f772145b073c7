/*
 * Dialog ids: 1 for the DIY dialog and 2 for loading.
 */
package com.evrotia.ggheart.apps.desks.diy;

public interface IDialogIds {
	public final static int DIALOG_DIY = 1;
	public final static int DIALOG_LOADING = 2;
}
