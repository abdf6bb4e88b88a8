/*
 * Holds SQLite scripts that install or remove AFTER INSERT and AFTER UPDATE triggers on the
 * addresses and keys tables. Each trigger writes back into its own row (ID = NEW.ID) a copy of
 * Comment with Latin and Cyrillic letters in capitals. For addresses it does the same for Street,
 * storing the results in Search_ columns. Both create scripts use the same four trigger names, so
 * only one set can exist at a time, and DROP_TRIGGERS_STATEMENT must run before switching from one
 * set to the other. Each script wraps its statements in BEGIN TRANSACTION and COMMIT, so it must
 * be run while no transaction is open.
 */
package ru.sylarix.express.ikeysql.external.queries

/**
 * Holds only compile-time string constants and keeps no state. In every update trigger, the first
 * UPDATE runs only when a listed column differs between OLD and NEW under IS NOT. That test counts
 * NULL to NULL as unchanged and NULL to a value as changed. The trigger's own write touches only
 * Search_ and timestamp columns, and none of those are listed. So when an update trigger fires in
 * a nested way, for example from an insert trigger's UPDATE, its first UPDATE matches no row. The
 * addresses list holds eight columns, although the search text reads only Street and Comment.
 */
object Triggers {

    /**
     * Installs the search triggers without timestamps. For each value, a recursive CTE starts from
     * the row (text, '', 0) and steps while level <= length. Each step emits substr(text, level,
     * 1), replaced by its capital when the joined table lists it as a lowercase Cyrillic letter.
     * group_concat joins the pieces, and upper() then capitalizes the ASCII letters, which are the
     * only letters SQLite's built-in upper() changes. Level 0 yields substr(text, 0, 1) = '', so
     * 'ул. мира 5b' becomes 'УЛ. МИРА 5B' with no character lost. A NULL Comment makes length
     * NULL, which leaves only the seed row, so the column gets '' rather than NULL.
     */
    const val CREATE_TRIGGERS_STATEMENT_SEARCH_ONLY = """
BEGIN TRANSACTION;
CREATE TRIGGER addresses_insert_searchable
  AFTER INSERT ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  )
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER addresses_update_searchable
  AFTER UPDATE ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  )
  WHERE ID = NEW.ID
  AND (
      (OLD.Street IS NOT NEW.Street) OR
      (OLD.House IS NOT NEW.House) OR
      (OLD.Body IS NOT NEW.Body) OR
      (OLD.Porch IS NOT NEW.Porch) OR
      (OLD.Room IS NOT NEW.Room) OR
      (OLD.Latitude IS NOT NEW.Latitude) OR
      (OLD.Longitude IS NOT NEW.Longitude) OR
      (OLD.Comment IS NOT NEW.Comment)
   );
END;

CREATE TRIGGER keys_insert_searchable
  AFTER INSERT ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  )
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER keys_update_searchable
  AFTER UPDATE ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  )
  WHERE (ID = NEW.ID)
  AND (
    (OLD.Code IS NOT NEW.Code) OR
    (OLD.KeyType IS NOT NEW.KeyType) OR
    (OLD.Comment IS NOT NEW.Comment) OR
    (OLD.Dump IS NOT NEW.Dump)
  );
END;
COMMIT;
"""


    /**
     * Installs the same triggers with timestamps added. strftime('%s','now') gives whole epoch
     * seconds, and strftime('%f','now') gives 'SS.SSS'. Taking substr from position 4 keeps the
     * three millisecond digits, so seconds S with '07.123' produce the text S followed by '123',
     * which is S*1000+123. The insert triggers overwrite any Created_at and Modified_at the caller
     * supplied. The update triggers set Modified_at only when a watched column changed. The two
     * follow-up UPDATEs copy the OLD timestamps back when the triggering statement wrote NULL into
     * them. They test NEW, which keeps the values of the triggering statement, not the values the
     * first UPDATE wrote.
     */
    const val CREATE_TRIGGERS_STATEMENT_FINAL = """
BEGIN TRANSACTION;
CREATE TRIGGER addresses_insert_searchable
  AFTER INSERT ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  ),
  Created_at = (strftime('%s','now') || substr(strftime('%f','now'),4)),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER addresses_update_searchable
  AFTER UPDATE ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  ),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID
  AND (
      (OLD.Street IS NOT NEW.Street) OR
      (OLD.House IS NOT NEW.House) OR
      (OLD.Body IS NOT NEW.Body) OR
      (OLD.Porch IS NOT NEW.Porch) OR
      (OLD.Room IS NOT NEW.Room) OR
      (OLD.Latitude IS NOT NEW.Latitude) OR
      (OLD.Longitude IS NOT NEW.Longitude) OR
      (OLD.Comment IS NOT NEW.Comment)
   );
  UPDATE addresses SET Created_at = OLD.Created_at WHERE NEW.Created_at IS NULL AND ID = NEW.ID;
  UPDATE addresses SET Modified_at = OLD.Modified_at WHERE NEW.Modified_at IS NULL AND ID = NEW.ID;
END;

CREATE TRIGGER keys_insert_searchable
  AFTER INSERT ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Created_at = (strftime('%s','now') || substr(strftime('%f','now'),4)),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER keys_update_searchable
  AFTER UPDATE ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE (ID = NEW.ID)
  AND (
    (OLD.Code IS NOT NEW.Code) OR
    (OLD.KeyType IS NOT NEW.KeyType) OR
    (OLD.Comment IS NOT NEW.Comment) OR
    (OLD.Dump IS NOT NEW.Dump)
  );
  UPDATE keys SET Created_at = OLD.Created_at WHERE NEW.Created_at IS NULL AND ID = NEW.ID;
  UPDATE keys SET Modified_at = OLD.Modified_at WHERE NEW.Modified_at IS NULL AND ID = NEW.ID;
END;

COMMIT;
"""

    /**
     * Removes all four trigger names that both create scripts use. IF EXISTS lets it run when none
     * or only some of them exist, so it can come before either create script. After the drop,
     * Search_ and timestamp columns are no longer maintained, but the values already stored in
     * them stay as they are. It is wrapped in its own transaction, so like the create scripts it
     * must run while no transaction is open.
     */
    const val DROP_TRIGGERS_STATEMENT = """
        BEGIN TRANSACTION;
        DROP TRIGGER IF EXISTS addresses_insert_searchable;
        DROP TRIGGER IF EXISTS addresses_update_searchable;
        DROP TRIGGER IF EXISTS keys_insert_searchable;
        DROP TRIGGER IF EXISTS keys_update_searchable;
        COMMIT;
    """

}
