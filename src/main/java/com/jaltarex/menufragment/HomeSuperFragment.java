package com.jaltarex.menufragment;

/**
 * 超级用户的首页，与 HomeFragment 相同
 */
public class HomeSuperFragment extends HomeFragment {
}
