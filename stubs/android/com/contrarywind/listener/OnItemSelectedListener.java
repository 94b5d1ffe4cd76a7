// Stand-in for WheelView (com.contrarywind): told when the wheel settles on another item.
package com.contrarywind.listener;

public interface OnItemSelectedListener { void onItemSelected(int index); }
