package ru.sylarix.express.mvvm.online.db.domain.content.key

/**
 * Вычисление новых значений `priority` при перетаскивании ключа на другую позицию.
 *
 * Случаи:
 * - сосед есть только с одной стороны — перемещаемый получает `next - 1` либо `prev + 1`;
 * - между двумя соседями зазор `>= 2` — перемещаемый встаёт в середину;
 * - зазор `< 2` — соседи сдвигаются вправо или влево, выбирается вариант, меняющий меньше
 *   строк (при равенстве — левый).
 *
 * В результат попадают только ключи, у которых `priority` действительно меняется.
 */
object KeyPriorityReordering {

    data class Ref(val localId: Long, val priority: Int)

    /**
     * Собирает карту `{keyLocalId -> priority}` для переезда [movingLocalId] на позицию
     * [targetIndex] среди остальных элементов [ordered].
     * Пустая карта значит «ничего не менять» (не найден, один элемент, или уже на той же позиции).
     */
    fun computeMoves(
        ordered: List<Ref>,
        movingLocalId: Long,
        targetIndex: Int,
    ): Map<Long, Int> {
        val from = ordered.indexOfFirst { it.localId == movingLocalId }
        /**
         * targetIndex counts positions among the other elements, so equal to from means the key
         * stays where it is.
         */
        if (from < 0 || ordered.size < 2 || targetIndex == from) return emptyMap()
        val moving = ordered[from]
        val rest = ordered.filterIndexed { i, _ -> i != from }
        /**
         * to == rest.size means placing after the last element.
         */
        val to = targetIndex.coerceIn(0, rest.size)
        val prev = rest.getOrNull(to - 1)?.priority
        val next = rest.getOrNull(to)?.priority

        val moves = when {
            // With at least two elements, rest is never empty, so a missing prev means to is 0 and
            // rest[0] exists.
            prev == null -> mapOf(moving.localId to (next!! - 1))
            next == null -> mapOf(moving.localId to (prev + 1))
            // Example: prev 10, next 14 gives 12; prev 10, next 12 gives 11.
            next - prev >= 2 -> mapOf(moving.localId to (prev + (next - prev) / 2))
            else -> {
                val shiftRight = planRight(moving.localId, rest, to, prev)
                val shiftLeft = planLeft(moving.localId, rest, to, next)
                // Берём направление, сдвигающее меньше строк; при равенстве — левое.
                if (shiftLeft.size <= shiftRight.size) shiftLeft else shiftRight
            }
        }
        // Отбрасываем записи, значение которых совпадает с текущим.
        val originals = ordered.associate { it.localId to it.priority }
        /**
         * Unchanged neighbours are dropped, so only rows that actually change get written.
         */
        return moves.filter { (localId, priority) -> originals[localId] != priority }
    }

    /** Ставит перемещаемый на `prev + 1` и сдвигает следующие элементы вверх, пока они мешают. */
    private fun planRight(movingLocalId: Long, rest: List<Ref>, toIndex: Int, prev: Int): Map<Long, Int> {
        val moved = mutableMapOf<Long, Int>()
        moved[movingLocalId] = prev + 1
        var cursor = prev + 2
        var i = toIndex
        // Example: rest priorities 1, 2, 3, to 1, prev 1 gives moving 2, then 3 and 4 for the next
        // two.
        while (i < rest.size && rest[i].priority < cursor) {
            moved[rest[i].localId] = cursor
            cursor++
            i++
        }
        return moved
    }

    /** Ставит перемещаемый на `next - 1` и сдвигает предыдущие элементы вниз, пока они мешают. */
    private fun planLeft(movingLocalId: Long, rest: List<Ref>, toIndex: Int, next: Int): Map<Long, Int> {
        val moved = mutableMapOf<Long, Int>()
        moved[movingLocalId] = next - 1
        var cursor = next - 2
        var i = toIndex - 1
        // Lower priorities are allowed here, so cursor may go below zero.
        while (i >= 0 && rest[i].priority > cursor) {
            moved[rest[i].localId] = cursor
            cursor--
            i--
        }
        return moved
    }
}
