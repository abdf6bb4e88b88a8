package ru.sylarix.express.mvp.map2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Адаптер для окна выбора точки на карте.
 *
 * Вкладки: Google и Yandex, по одной на каждый [MapProvider].
 */
internal class MapPagerAdapter(
    fragmentManager: FragmentManager,
    private val titles: List<String>
) : FragmentStatePagerAdapter(
    fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    /**
     * Pages follow the MapProvider.entries order, so titles must be given in the same order.
     */
    override fun getItem(position: Int): Fragment = when (MapProvider.entries[position]) {
        MapProvider.GOOGLE -> GoogleMapFragment()
        MapProvider.YANDEX -> YandexMapFragment()
    }

    /**
     * Only the current page gets resumed, as set by BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
     */
    override fun getCount(): Int = MapProvider.entries.size

    // Заголовки передаются в конструкторе.
    override fun getPageTitle(position: Int): String = titles[position]
}
