// Stand-in for XPopup 2.x (com.lxj.xpopup): the popup animations the app names (not played here).
package com.lxj.xpopup.enums;

public enum PopupAnimation { ScaleAlphaFromCenter, ScrollAlphaFromRightTop }
