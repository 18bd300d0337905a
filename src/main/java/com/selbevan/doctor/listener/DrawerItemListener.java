/*
 * Callback that receives the position of a tapped drawer item.
 */
package com.selbevan.doctor.listener;

public interface DrawerItemListener {
  void onItemClicked(int drawerPosition);
}
