/*
 * A ViewFlow switch listener that is also handed its ViewFlow and scroll changes.
 */
package com.weltario.bang.widget;

public interface FlowViewListener extends ViewFlow.ViewSwitchListener 
{
	void setViewFlow(ViewFlow view);
	void onScrollChanged(int h, int v, int oldh, int oldv); 
}
