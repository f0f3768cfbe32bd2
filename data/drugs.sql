-- The drug database that src/main/assets/drugs.zip.amr packs (see README).
CREATE TABLE firms (firm_id INTEGER PRIMARY KEY, firm_name TEXT);
CREATE TABLE content (content_id INTEGER PRIMARY KEY, _text TEXT);
CREATE TABLE drugs (_id INTEGER PRIMARY KEY, name TEXT, firm_id INTEGER,
  pharm_group INTEGER, pharm_action INTEGER, kinetics INTEGER, usage INTEGER, dosage INTEGER,
  side_effect INTEGER, contras INTEGER, special INTEGER, overdose INTEGER, interaction INTEGER,
  storage INTEGER, composition INTEGER);

INSERT INTO firms VALUES
  (1, 'Байер'),
  (2, 'Фармстандарт'),
  (3, 'Рекитт Бенкизер');

INSERT INTO content VALUES
  (1, 'Анальгетики; НПВС'),
  (2, 'Анальгетики-антипиретики'),
  (3, ''),
  (4, 'Оказывает обезболивающее, жаропонижающее и противовоспалительное действие.'),
  (5, 'Оказывает обезболивающее и жаропонижающее действие.'),
  (6, 'Быстро всасывается из ЖКТ.'),
  (7, 'Головная и зубная боль, лихорадка.'),
  (8, 'Профилактика инфаркта миокарда и тромбозов.'),
  (9, 'Внутрь, по 1 таблетке 2-3 раза в сутки.'),
  (10, 'Тошнота, аллергические реакции.'),
  (11, 'Повышенная чувствительность к препарату.'),
  (12, 'Без назначения врача не принимать дольше 5 дней.'),
  (13, 'Тошнота, рвота. Лечение симптоматическое.'),
  (14, 'Усиливает действие антикоагулянтов.'),
  (15, 'Хранить при температуре не выше 25 °C.'),
  (16, 'Таблетки 500 мг: ацетилсалициловая кислота.'),
  (17, 'Таблетки 100 мг: ацетилсалициловая кислота.'),
  (18, 'Таблетки 500 мг: парацетамол.'),
  (19, 'Таблетки 200 мг: ибупрофен.'),
  (20, 'Таблетки: ацетилсалициловая кислота, парацетамол, кофеин.');

-- ЦИТРАМОН П has an empty pharm group (3) and no storage text (0 has no content row).
INSERT INTO drugs VALUES
  (1, 'АСПИРИН', 1, 1, 4, 6, 7, 9, 10, 11, 12, 13, 14, 15, 16),
  (2, 'АСПИРИН КАРДИО', 1, 1, 4, 6, 8, 9, 10, 11, 12, 13, 14, 15, 17),
  (3, 'ПАРАЦЕТАМОЛ', 2, 2, 5, 6, 7, 9, 10, 11, 12, 13, 14, 15, 18),
  (4, 'НУРОФЕН', 3, 1, 4, 6, 7, 9, 10, 11, 12, 13, 14, 15, 19),
  (5, 'ЦИТРАМОН П', 2, 3, 5, 6, 7, 9, 10, 11, 12, 13, 14, 0, 20);
