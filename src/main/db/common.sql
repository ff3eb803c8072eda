-- Common database (basket): DBCommonHelper copies it from assets; read by index (BasketItemMetaData).
CREATE TABLE basket_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, bi_title TEXT, bi_is_buyed INTEGER, bi_is_visible TEXT);
