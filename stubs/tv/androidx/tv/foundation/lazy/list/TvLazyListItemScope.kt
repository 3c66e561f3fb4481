// Stand-in for androidx.tv:tv-foundation (no registry here serves it): the TV list item scope is
// Compose foundation's LazyItemScope.
package androidx.tv.foundation.lazy.list

typealias TvLazyListItemScope = androidx.compose.foundation.lazy.LazyItemScope
