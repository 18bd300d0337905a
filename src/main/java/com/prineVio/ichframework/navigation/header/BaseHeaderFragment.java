/*
 * Empty subclass of CoreHeaderFragment that adds no behavior of its own.
 */
package com.prineVio.ichframework.navigation.header;

public class BaseHeaderFragment extends CoreHeaderFragment {

}
