create table if not exists draws (drawID integer, drawDate text, number integer, primary key (drawID, number));
create table if not exists extras (drawID integer, number integer, primary key (drawID, number));
create table if not exists userDraws (drawID integer primary key, drawDate text, numbers text, message text);
