package com.velvenor.xplus.ui.navigation.destinations

import com.ramcosta.composedestinations.annotation.NavGraph

/** The screens of the activity's own nav host (ActivityContentHost). */
@NavGraph
annotation class OuterNavGraph(val start: Boolean = false)
