/*
 * Empty subclass of BaseHeaderFragment that inherits all header behavior unchanged.
 */
package com.prineVio.ichframework.navigation.header;

public class DashBoardHeaderFragment extends BaseHeaderFragment {

}
