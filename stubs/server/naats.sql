-- The naat database that the files-host stand-in serves as JJ/JJNaatDataBase.sqlite;
-- user_version is the version that its version handler answers.
PRAGMA user_version = 3;
CREATE TABLE Naats(id INTEGER PRIMARY KEY, khawaan TEXT, album TEXT, naat TEXT, server_path TEXT, local_path TEXT);
INSERT INTO Naats VALUES(1, 'Junaid Jamshed', 'Jalwa-e-Janan', 'Mera Dil Badal De', 'http://files.example/JJ/Jalwa-e-Janan/mera_dil_badal_de.wav', '/JJ/Jalwa-e-Janan/mera_dil_badal_de.wav');
INSERT INTO Naats VALUES(2, 'Junaid Jamshed', 'Jalwa-e-Janan', 'Ilahi Teri Chaukhat Par', 'http://files.example/JJ/Jalwa-e-Janan/ilahi_teri_chaukhat_par.wav', '/JJ/Jalwa-e-Janan/ilahi_teri_chaukhat_par.wav');
INSERT INTO Naats VALUES(3, 'Other Khawaan', 'Another Album', 'Another Naat', 'http://files.example/OK/another_naat.wav', '/OK/another_naat.wav');
INSERT INTO Naats VALUES(4, 'Junaid Jamshed', 'Badr-ud-Duja', 'Muhammad Ka Roza', 'http://files.example/JJ/Badr-ud-Duja/muhammad_ka_roza.wav', '/JJ/Badr-ud-Duja/muhammad_ka_roza.wav');
