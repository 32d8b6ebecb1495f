-- Data of the ODBC stand-in's DSN mdbtest (stubs/sun/jdbc/odbc/JdbcOdbcDriver.java).
CREATE TABLE animals (
    id INTEGER PRIMARY KEY,
    name VARCHAR(20),
    legs INTEGER
);
INSERT INTO animals VALUES (1, 'dog', 4);
INSERT INTO animals VALUES (2, 'hen', 2);
INSERT INTO animals VALUES (3, 'snake', 0);
