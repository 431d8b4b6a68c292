/*
 * Backs AppDatabase with a concrete Room database over 27 SQLite tables and 27 lazily created DAO
 * objects. When the file is opened, the RoomOpenHelper delegate built in createOpenHelper either
 * creates every table from scratch or, once migrations have run, compares each existing table with
 * the expected columns and indices, and onOpen then hands the connection to the invalidation
 * tracker and to any registered callbacks. The same table names are listed in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so adding,
 * removing or renaming a table means changing all five. Each DAO accessor caches its instance in a
 * volatile field guarded by this database's monitor and passes this database to the DAO
 * constructor.
 */
package com.fenrifen.vosk;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of AppDatabase. The unchecked and deprecation warnings are suppressed for the
 * whole class, so anything added here will not surface those warnings either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Holds the DAO built by ubicacionDao() and stays null until that accessor first runs. It is
  // volatile so that the accessor's unsynchronized null check sees a fully constructed instance
  // written by another thread. Each field below follows the same rule with its own accessor.
  private volatile UbicacionDao _ubicacionDao;

  private volatile TurnoDao _turnoDao;

  private volatile ProductoDao _productoDao;

  private volatile PlantacionLoteDao _plantacionLoteDao;

  private volatile PlantacionTrampaDao _plantacionTrampaDao;

  private volatile OperarioDao _operarioDao;

  private volatile ApiEnfermedadDao _apiEnfermedadDao;

  private volatile ApiPlagaDao _apiPlagaDao;

  private volatile ApiEstadosDao _apiEstadosDao;

  private volatile ApiSeveridadDao _apiSeveridadDao;

  private volatile ApiEstacionDao _apiEstacionDao;

  private volatile ApiLaborTractorDao _apiLaborTractorDao;

  private volatile ApiListActivosDao _apiListActivosDao;

  private volatile ApiCosechaDao _apiCosechaDao;

  private volatile JornadaDao _jornadaDao;

  private volatile PolinizacionDao _polinizacionDao;

  private volatile EnfermedadDao _enfermedadDao;

  private volatile PlagaDao _plagaDao;

  private volatile StrategusDao _strategusDao;

  private volatile ControlpcDao _controlpcDao;

  private volatile RhynDao _rhynDao;

  private volatile AblacionDao _ablacionDao;

  private volatile ProduccionDao _produccionDao;

  private volatile MaquinariaDao _maquinariaDao;

  private volatile InventarioDao _inventarioDao;

  private volatile PluviometriaDao _pluviometriaDao;

  private volatile CosechaDao _cosechaDao;

  // Builds the low-level open helper that Room uses for every connection. Schema creation,
  // validation and the open callbacks are all supplied by the anonymous delegate, which is bound
  // to schema version 41 and to the two hash strings passed after it.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's version argument is the schema version this code expects. A file stored at a
    // different version goes through the configured migrations, or through dropAllTables and
    // createAllTables on a destructive fallback, before onValidateSchema checks the result.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(41) {
      // Runs only on a file with no schema yet, and after dropAllTables on a destructive
      // migration. IF NOT EXISTS lets a repeat run skip tables that are already present instead of
      // failing. The statement order does not matter to SQLite because no table declares a foreign
      // key.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Location rows. AUTOINCREMENT makes SQLite choose an id larger than any id the table has
        // held, even after deletes, so ids are not reused. uuid, the coordinates, timestamp,
        // sincronizado and origen are NOT NULL, while fecha and operario may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ubicacion` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `sincronizado` INTEGER NOT NULL, `fecha` TEXT, `operario` TEXT, `origen` INTEGER NOT NULL)");
        // The unique index turns uuid into a second key. Inserting a row whose uuid already exists
        // fails with a constraint error unless the statement names a conflict clause such as
        // IGNORE or REPLACE. onValidateSchema checks the name uk_ubicacion_uuid exactly as
        // written.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uk_ubicacion_uuid` ON `ubicacion` (`uuid`)");
        // Here operario is INTEGER, while ubicacion stores it as TEXT, so values are not
        // interchangeable between the two tables without conversion. entrada is required but
        // salida is nullable, so a row can be saved before salida is known.
        db.execSQL("CREATE TABLE IF NOT EXISTS `turno` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `operario` INTEGER NOT NULL, `origen` INTEGER NOT NULL, `entrada` TEXT NOT NULL, `salida` TEXT, `dispositivo` TEXT, `sdk` INTEGER NOT NULL, `version_android` TEXT, `version_app` TEXT, `ip_cliente` TEXT, `android_id` TEXT, `sincronizado` INTEGER NOT NULL)");
        // The index name follows a different pattern from the ubicacion index. Both names must
        // match onValidateSchema exactly, because the validator compares indices by name,
        // uniqueness, columns and sort order.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_turno_uuid` ON `turno` (`uuid`)");
        // There is no AUTOINCREMENT, so id acts as a plain rowid key whose value the inserting
        // code supplies. A second insert with an existing id fails unless a conflict clause
        // replaces or ignores it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `productos_polinizacion` (`id` INTEGER NOT NULL, `formulario` INTEGER, `producto` TEXT, PRIMARY KEY(`id`))");
        // Pairs of plantation and lot identifiers with optional display names. The same
        // plantacion_id may appear on many rows, because only id is a key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `plantaciones_lotes` (`id` INTEGER NOT NULL, `plantacion_id` INTEGER NOT NULL, `plantacion_nombre` TEXT, `lote_id` INTEGER NOT NULL, `lote_nombre` TEXT, PRIMARY KEY(`id`))");
        // Same five-column shape as plantaciones_lotes, with trampa columns instead of lote
        // columns. No constraint links plantacion_id here to the lots table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `plantaciones_trampas` (`id` INTEGER NOT NULL, `plantacion_id` INTEGER NOT NULL, `plantacion_nombre` TEXT, `trampa_id` INTEGER NOT NULL, `trampa_nombre` TEXT, PRIMARY KEY(`id`))");
        // Composite primary key: a row is identified by the pair (employee_id, work_id). For
        // example, (7, 3) and (7, 4) can coexist, but a second (7, 3) collides with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `employee_work` (`employee_id` INTEGER NOT NULL, `employee` TEXT, `work_id` INTEGER NOT NULL, `status` TEXT, PRIMARY KEY(`employee_id`, `work_id`))");
        // list_enfermedades, list_plagas and list_estados share one shape: a caller-supplied id
        // plus four nullable TEXT columns, one of which is status.
        db.execSQL("CREATE TABLE IF NOT EXISTS `list_enfermedades` (`id` INTEGER NOT NULL, `enfermedad` TEXT, `sigla` TEXT, `enfermedad_completa` TEXT, `status` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `list_plagas` (`id` INTEGER NOT NULL, `plaga` TEXT, `sigla` TEXT, `plaga_completa` TEXT, `status` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `list_estados` (`id` INTEGER NOT NULL, `estado` TEXT, `sigla` TEXT, `estado_completo` TEXT, `status` TEXT, PRIMARY KEY(`id`))");
        // enfermedad_id and orden are required integers. No foreign key is declared, so SQLite
        // does not check that enfermedad_id exists in list_enfermedades.
        db.execSQL("CREATE TABLE IF NOT EXISTS `enfermedad_severidad` (`id` INTEGER NOT NULL, `enfermedad_id` INTEGER NOT NULL, `codigo` TEXT, `nombre` TEXT, `descripcion` TEXT, `orden` INTEGER NOT NULL, `status` TEXT, PRIMARY KEY(`id`))");
        // plantacion is a required integer here, while the activos list below keeps it as a
        // nullable integer.
        db.execSQL("CREATE TABLE IF NOT EXISTS `list_estaciones` (`id` INTEGER NOT NULL, `estacion` TEXT, `plantacion` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `list_labores_tractor` (`id` INTEGER NOT NULL, `nombre` TEXT, `status` TEXT, PRIMARY KEY(`id`))");
        // The widest lookup table: every column except id is nullable, including the integer
        // plantacion. A row with only an id is therefore accepted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `list_activos` (`id` INTEGER NOT NULL, `codigo` TEXT, `nombre` TEXT, `categoria` TEXT, `marca` TEXT, `modelo` TEXT, `serial` TEXT, `plantacion` INTEGER, `estado` TEXT, `fecha_compra` TEXT, `status` TEXT, `observaciones` TEXT, PRIMARY KEY(`id`))");
        // The codigo_viaje values here are not tied by any constraint to the codigo_viaje column
        // of the cosecha table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `list_cosecha` (`id` INTEGER NOT NULL, `codigo_viaje` TEXT, `extractora` TEXT, PRIMARY KEY(`id`))");
        // The primary key is TEXT, so it is not a rowid alias and SQLite generates nothing for it.
        // Every insert must supply a non-null id_jornada, and reusing one collides unless a
        // conflict clause resolves it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `jornada_producto` (`id_jornada` TEXT NOT NULL, `operario` TEXT, `fecha` TEXT, `producto` TEXT, `origen` INTEGER NOT NULL, `cantidad` INTEGER NOT NULL, `sincronizado` INTEGER NOT NULL, PRIMARY KEY(`id_jornada`))");
        // The columns are created in the order valor1, valor3, valor2. The order carries no
        // meaning for validation, because onValidateSchema looks up columns by name in a map.
        // fechahora and uuid are NOT NULL here, but there is no unique index on uuid.
        db.execSQL("CREATE TABLE IF NOT EXISTS `polinizacion` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `plantacion` TEXT, `operario` TEXT, `lote` TEXT, `entrada` TEXT, `salida` TEXT, `valor1` TEXT, `valor3` TEXT, `valor2` TEXT, `fechahora` TEXT NOT NULL, `uuid` TEXT NOT NULL, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL, `sincronizado` INTEGER NOT NULL)");
        // Unlike ubicacion and turno, uuid is nullable and has no unique index, so duplicates and
        // nulls are both accepted. entrada, salida and palma_old are required integers, and
        // severidadId is a nullable integer.
        db.execSQL("CREATE TABLE IF NOT EXISTS `enfermedades` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `androidId` TEXT, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL, `operario` INTEGER NOT NULL, `plantacion` TEXT, `lote` TEXT, `entrada` INTEGER NOT NULL, `salida` INTEGER NOT NULL, `palma_old` INTEGER NOT NULL, `enfermedad` TEXT, `severidadId` INTEGER, `fechaHora` TEXT, `sincronizado` INTEGER NOT NULL)");
        // Same layout as enfermedades, with plaga and estado in place of enfermedad and
        // severidadId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `plagas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `androidId` TEXT, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL, `operario` INTEGER NOT NULL, `plantacion` TEXT, `lote` TEXT, `entrada` INTEGER NOT NULL, `salida` INTEGER NOT NULL, `palma_old` INTEGER NOT NULL, `plaga` TEXT, `estado` TEXT, `fechaHora` TEXT, `sincronizado` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `strategus` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `plantacion` TEXT, `operario` TEXT, `lote` TEXT, `entrada` TEXT, `salida` TEXT, `palma_old` TEXT, `cantidad` TEXT, `fechahora` TEXT NOT NULL, `uuid` TEXT NOT NULL, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL, `sincronizado` INTEGER NOT NULL)");
        // Same as strategus without palma_old. cantidad is TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `controlpc` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `plantacion` TEXT, `operario` TEXT, `lote` TEXT, `entrada` TEXT, `salida` TEXT, `cantidad` TEXT, `fechahora` TEXT NOT NULL, `uuid` TEXT NOT NULL, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL, `sincronizado` INTEGER NOT NULL)");
        // Keyed by trampa rather than lote. hembras and machos are required integers, and cebo and
        // feromona are nullable text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `rhyn` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `androidId` TEXT, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL, `operario` INTEGER NOT NULL, `plantacion` TEXT, `trampa` TEXT, `hembras` INTEGER NOT NULL, `machos` INTEGER NOT NULL, `cebo` TEXT, `feromona` TEXT, `fechaHora` TEXT, `sincronizado` INTEGER NOT NULL)");
        // cantidad is a required INTEGER here, unlike the TEXT cantidad in strategus and
        // controlpc.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ablacion` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `androidId` TEXT, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL, `operario` INTEGER NOT NULL, `plantacion` TEXT, `lote` TEXT, `entrada` INTEGER NOT NULL, `salida` INTEGER NOT NULL, `cantidad` INTEGER NOT NULL, `fechaHora` TEXT, `sincronizado` INTEGER NOT NULL)");
        // The widest record table at 18 columns. palma_old, abiertas, cerradas, pequenos, medianos
        // and grandes are all required integers, so every insert must supply them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `produccion` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `androidId` TEXT, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL, `operario` INTEGER NOT NULL, `plantacion` TEXT, `lote` TEXT, `entrada` INTEGER NOT NULL, `salida` INTEGER NOT NULL, `palma_old` INTEGER NOT NULL, `abiertas` INTEGER NOT NULL, `cerradas` INTEGER NOT NULL, `pequenos` INTEGER NOT NULL, `medianos` INTEGER NOT NULL, `grandes` INTEGER NOT NULL, `fechaHora` TEXT, `sincronizado` INTEGER NOT NULL)");
        // Unlike the other record tables, uuid, fecha, hora, lotes, plantacion, labor and maquina
        // are all required. The three REAL columns horometro_i, horometro_f and galones are NOT
        // NULL, while implemento is a nullable integer. The coordinates come last in this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `maquinaria` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `fecha` TEXT NOT NULL, `hora` TEXT NOT NULL, `operario` TEXT, `plantacion` INTEGER NOT NULL, `lotes` TEXT NOT NULL, `labor` INTEGER NOT NULL, `maquina` INTEGER NOT NULL, `implemento` INTEGER, `horometro_i` REAL NOT NULL, `horometro_f` REAL NOT NULL, `observacion` TEXT, `galones` REAL NOT NULL, `sincronizado` INTEGER NOT NULL, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL)");
        // linea, iniciales and actuales are required integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS `inventario` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `androidId` TEXT, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL, `operario` INTEGER NOT NULL, `plantacion` TEXT, `lote` TEXT, `linea` INTEGER NOT NULL, `iniciales` INTEGER NOT NULL, `actuales` INTEGER NOT NULL, `fechaHora` TEXT, `sincronizado` INTEGER NOT NULL)");
        // The only record table without coordinates. precipitacion is a required REAL, and
        // afectaJornada is stored as nullable TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pluviometria` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `androidId` TEXT, `fecha` TEXT, `operario` INTEGER NOT NULL, `plantacion` TEXT, `estacion` TEXT, `precipitacion` REAL NOT NULL, `afectaJornada` TEXT, `sincronizado` INTEGER NOT NULL)");
        // Carries the same columns as ablacion plus a nullable codigo_viaje.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cosecha` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `androidId` TEXT, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL, `operario` INTEGER NOT NULL, `plantacion` TEXT, `lote` TEXT, `entrada` INTEGER NOT NULL, `salida` INTEGER NOT NULL, `cantidad` INTEGER NOT NULL, `codigo_viaje` TEXT, `fechaHora` TEXT, `sincronizado` INTEGER NOT NULL)");
        // Room's bookkeeping table. It is created after the entity tables and is deliberately
        // absent from dropAllTables, clearAllTables and the invalidation tracker.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash in the row with id 42. OR REPLACE lets a rebuild after
        // dropAllTables overwrite the existing row instead of failing on the key. On later opens
        // the open helper compares this stored value with the first hash string passed to
        // RoomOpenHelper, and Room refuses to use the file if they differ, so both literals must
        // stay identical.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a767c148c59d374c1a6a7a50d62e2193')");
      }

      // Used when Room falls back to a destructive migration. Every entity table and its rows are
      // discarded. room_master_table survives and is overwritten by createAllTables when the
      // tables are rebuilt.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Dropping a table also drops its indexes, so the two uuid indexes need no statements of
        // their own.
        db.execSQL("DROP TABLE IF EXISTS `ubicacion`");
        db.execSQL("DROP TABLE IF EXISTS `turno`");
        db.execSQL("DROP TABLE IF EXISTS `productos_polinizacion`");
        db.execSQL("DROP TABLE IF EXISTS `plantaciones_lotes`");
        db.execSQL("DROP TABLE IF EXISTS `plantaciones_trampas`");
        db.execSQL("DROP TABLE IF EXISTS `employee_work`");
        db.execSQL("DROP TABLE IF EXISTS `list_enfermedades`");
        db.execSQL("DROP TABLE IF EXISTS `list_plagas`");
        db.execSQL("DROP TABLE IF EXISTS `list_estados`");
        db.execSQL("DROP TABLE IF EXISTS `enfermedad_severidad`");
        db.execSQL("DROP TABLE IF EXISTS `list_estaciones`");
        db.execSQL("DROP TABLE IF EXISTS `list_labores_tractor`");
        db.execSQL("DROP TABLE IF EXISTS `list_activos`");
        db.execSQL("DROP TABLE IF EXISTS `list_cosecha`");
        db.execSQL("DROP TABLE IF EXISTS `jornada_producto`");
        db.execSQL("DROP TABLE IF EXISTS `polinizacion`");
        db.execSQL("DROP TABLE IF EXISTS `enfermedades`");
        db.execSQL("DROP TABLE IF EXISTS `plagas`");
        db.execSQL("DROP TABLE IF EXISTS `strategus`");
        db.execSQL("DROP TABLE IF EXISTS `controlpc`");
        db.execSQL("DROP TABLE IF EXISTS `rhyn`");
        db.execSQL("DROP TABLE IF EXISTS `ablacion`");
        db.execSQL("DROP TABLE IF EXISTS `produccion`");
        db.execSQL("DROP TABLE IF EXISTS `maquinaria`");
        db.execSQL("DROP TABLE IF EXISTS `inventario`");
        db.execSQL("DROP TABLE IF EXISTS `pluviometria`");
        db.execSQL("DROP TABLE IF EXISTS `cosecha`");
        // The callback list is read once into a local. It is null when none were registered, which
        // the check below handles.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks are told about the destructive migration only after all tables are gone,
            // so they see an empty schema.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a new file. Its only job is to forward the event to
      // registered callbacks, which can then seed rows into tables that already exist.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open once creation or migration has finished and the schema has passed
      // validation.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection must be stored before the tracker is initialised, because the tracker and
        // any callback that queries through the database need it.
        mDatabase = db;
        // Prepares change tracking on this connection before any callback runs, so writes made by
        // callbacks are already observed.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Clears Room's full-text-search content-sync triggers before migrations run, so they cannot
      // fire against half-migrated tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing is recreated after migration, because the schema declares no full-text tables,
      // views or triggers.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Checks every table in a fixed order: it builds the expected TableInfo from the entity
      // definition, reads the actual one from the file with TableInfo.read, and compares the two.
      // The first mismatch returns a failed result naming the table and its entity class with both
      // descriptions. The open helper treats that as a broken migration, so tables after the
      // failing one are not checked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The capacity hint equals the column count, 9. It is only sizing, and the map can grow
        // past it.
        final HashMap<String, TableInfo.Column> _columnsUbicacion = new HashMap<String, TableInfo.Column>(9);
        // The Column arguments are name, type, NOT NULL flag, primary-key position, default value
        // and origin. Position 1 marks the first primary-key column and 0 marks a column outside
        // the key, so here id is the whole key and is required.
        _columnsUbicacion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUbicacion.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUbicacion.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUbicacion.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUbicacion.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUbicacion.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The false flag matches the nullable fecha column created by createAllTables. Flipping
        // either side alone makes validation fail.
        _columnsUbicacion.put("fecha", new TableInfo.Column("fecha", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUbicacion.put("operario", new TableInfo.Column("operario", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUbicacion.put("origen", new TableInfo.Column("origen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set means the table must have no foreign keys at all. A constraint added by
        // hand in a migration would cause a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUbicacion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUbicacion = new HashSet<TableInfo.Index>(1);
        // The index must match by name, uniqueness, column list and sort order. A non-unique
        // index, or one with a different name on the same column, fails validation.
        _indicesUbicacion.add(new TableInfo.Index("uk_ubicacion_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoUbicacion = new TableInfo("ubicacion", _columnsUbicacion, _foreignKeysUbicacion, _indicesUbicacion);
        // A table missing from the file cannot match, because it reads back without the expected
        // columns.
        final TableInfo _existingUbicacion = TableInfo.read(db, "ubicacion");
        // A mismatch can come from any difference in columns, keys or indices. The expected and
        // found descriptions are included in the message so the differing part can be seen.
        if (!_infoUbicacion.equals(_existingUbicacion)) {
          return new RoomOpenHelper.ValidationResult(false, "ubicacion(com.fenrifen.vosk.UbicacionEntity).\n"
                  + " Expected:\n" + _infoUbicacion + "\n"
                  + " Found:\n" + _existingUbicacion);
        }
        // 13 columns. operario is checked as a required INTEGER here, as created for this table.
        final HashMap<String, TableInfo.Column> _columnsTurno = new HashMap<String, TableInfo.Column>(13);
        _columnsTurno.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("operario", new TableInfo.Column("operario", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("origen", new TableInfo.Column("origen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("entrada", new TableInfo.Column("entrada", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("salida", new TableInfo.Column("salida", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("dispositivo", new TableInfo.Column("dispositivo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("sdk", new TableInfo.Column("sdk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("version_android", new TableInfo.Column("version_android", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("version_app", new TableInfo.Column("version_app", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("ip_cliente", new TableInfo.Column("ip_cliente", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("android_id", new TableInfo.Column("android_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurno.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTurno = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTurno = new HashSet<TableInfo.Index>(1);
        // Checks the uniquely named index_turno_uuid, so the turno table in the file must carry
        // exactly that index.
        _indicesTurno.add(new TableInfo.Index("index_turno_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoTurno = new TableInfo("turno", _columnsTurno, _foreignKeysTurno, _indicesTurno);
        final TableInfo _existingTurno = TableInfo.read(db, "turno");
        if (!_infoTurno.equals(_existingTurno)) {
          return new RoomOpenHelper.ValidationResult(false, "turno(com.fenrifen.vosk.TurnoEntity).\n"
                  + " Expected:\n" + _infoTurno + "\n"
                  + " Found:\n" + _existingTurno);
        }
        // Only id is required. formulario and producto must both be nullable, as in the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsProductosPolinizacion = new HashMap<String, TableInfo.Column>(3);
        _columnsProductosPolinizacion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductosPolinizacion.put("formulario", new TableInfo.Column("formulario", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductosPolinizacion.put("producto", new TableInfo.Column("producto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductosPolinizacion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductosPolinizacion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductosPolinizacion = new TableInfo("productos_polinizacion", _columnsProductosPolinizacion, _foreignKeysProductosPolinizacion, _indicesProductosPolinizacion);
        final TableInfo _existingProductosPolinizacion = TableInfo.read(db, "productos_polinizacion");
        if (!_infoProductosPolinizacion.equals(_existingProductosPolinizacion)) {
          return new RoomOpenHelper.ValidationResult(false, "productos_polinizacion(com.fenrifen.vosk.ProductoEntity).\n"
                  + " Expected:\n" + _infoProductosPolinizacion + "\n"
                  + " Found:\n" + _existingProductosPolinizacion);
        }
        // plantacion_id and lote_id must be required integers, and the two name columns nullable.
        final HashMap<String, TableInfo.Column> _columnsPlantacionesLotes = new HashMap<String, TableInfo.Column>(5);
        _columnsPlantacionesLotes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlantacionesLotes.put("plantacion_id", new TableInfo.Column("plantacion_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlantacionesLotes.put("plantacion_nombre", new TableInfo.Column("plantacion_nombre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlantacionesLotes.put("lote_id", new TableInfo.Column("lote_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlantacionesLotes.put("lote_nombre", new TableInfo.Column("lote_nombre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlantacionesLotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlantacionesLotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlantacionesLotes = new TableInfo("plantaciones_lotes", _columnsPlantacionesLotes, _foreignKeysPlantacionesLotes, _indicesPlantacionesLotes);
        final TableInfo _existingPlantacionesLotes = TableInfo.read(db, "plantaciones_lotes");
        if (!_infoPlantacionesLotes.equals(_existingPlantacionesLotes)) {
          return new RoomOpenHelper.ValidationResult(false, "plantaciones_lotes(com.fenrifen.vosk.PlantacionLoteEntity).\n"
                  + " Expected:\n" + _infoPlantacionesLotes + "\n"
                  + " Found:\n" + _existingPlantacionesLotes);
        }
        // Mirrors the lots check, with trampa_id and trampa_nombre.
        final HashMap<String, TableInfo.Column> _columnsPlantacionesTrampas = new HashMap<String, TableInfo.Column>(5);
        _columnsPlantacionesTrampas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlantacionesTrampas.put("plantacion_id", new TableInfo.Column("plantacion_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlantacionesTrampas.put("plantacion_nombre", new TableInfo.Column("plantacion_nombre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlantacionesTrampas.put("trampa_id", new TableInfo.Column("trampa_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlantacionesTrampas.put("trampa_nombre", new TableInfo.Column("trampa_nombre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlantacionesTrampas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlantacionesTrampas = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlantacionesTrampas = new TableInfo("plantaciones_trampas", _columnsPlantacionesTrampas, _foreignKeysPlantacionesTrampas, _indicesPlantacionesTrampas);
        final TableInfo _existingPlantacionesTrampas = TableInfo.read(db, "plantaciones_trampas");
        if (!_infoPlantacionesTrampas.equals(_existingPlantacionesTrampas)) {
          return new RoomOpenHelper.ValidationResult(false, "plantaciones_trampas(com.fenrifen.vosk.PlantacionTrampaEntity).\n"
                  + " Expected:\n" + _infoPlantacionesTrampas + "\n"
                  + " Found:\n" + _existingPlantacionesTrampas);
        }
        // Composite-key check: employee_id carries position 1 and work_id position 2. Swapping the
        // positions fails validation even though the same two columns form the key.
        final HashMap<String, TableInfo.Column> _columnsEmployeeWork = new HashMap<String, TableInfo.Column>(4);
        _columnsEmployeeWork.put("employee_id", new TableInfo.Column("employee_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployeeWork.put("employee", new TableInfo.Column("employee", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployeeWork.put("work_id", new TableInfo.Column("work_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployeeWork.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmployeeWork = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmployeeWork = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmployeeWork = new TableInfo("employee_work", _columnsEmployeeWork, _foreignKeysEmployeeWork, _indicesEmployeeWork);
        final TableInfo _existingEmployeeWork = TableInfo.read(db, "employee_work");
        if (!_infoEmployeeWork.equals(_existingEmployeeWork)) {
          return new RoomOpenHelper.ValidationResult(false, "employee_work(com.fenrifen.vosk.OperarioEntity).\n"
                  + " Expected:\n" + _infoEmployeeWork + "\n"
                  + " Found:\n" + _existingEmployeeWork);
        }
        // list_enfermedades, list_plagas and list_estados are validated identically apart from
        // their second and fourth column names.
        final HashMap<String, TableInfo.Column> _columnsListEnfermedades = new HashMap<String, TableInfo.Column>(5);
        _columnsListEnfermedades.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListEnfermedades.put("enfermedad", new TableInfo.Column("enfermedad", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListEnfermedades.put("sigla", new TableInfo.Column("sigla", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListEnfermedades.put("enfermedad_completa", new TableInfo.Column("enfermedad_completa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListEnfermedades.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysListEnfermedades = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesListEnfermedades = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoListEnfermedades = new TableInfo("list_enfermedades", _columnsListEnfermedades, _foreignKeysListEnfermedades, _indicesListEnfermedades);
        final TableInfo _existingListEnfermedades = TableInfo.read(db, "list_enfermedades");
        if (!_infoListEnfermedades.equals(_existingListEnfermedades)) {
          return new RoomOpenHelper.ValidationResult(false, "list_enfermedades(com.fenrifen.vosk.ApiEnfermedadEntity).\n"
                  + " Expected:\n" + _infoListEnfermedades + "\n"
                  + " Found:\n" + _existingListEnfermedades);
        }
        final HashMap<String, TableInfo.Column> _columnsListPlagas = new HashMap<String, TableInfo.Column>(5);
        _columnsListPlagas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListPlagas.put("plaga", new TableInfo.Column("plaga", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListPlagas.put("sigla", new TableInfo.Column("sigla", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListPlagas.put("plaga_completa", new TableInfo.Column("plaga_completa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListPlagas.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysListPlagas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesListPlagas = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoListPlagas = new TableInfo("list_plagas", _columnsListPlagas, _foreignKeysListPlagas, _indicesListPlagas);
        final TableInfo _existingListPlagas = TableInfo.read(db, "list_plagas");
        if (!_infoListPlagas.equals(_existingListPlagas)) {
          return new RoomOpenHelper.ValidationResult(false, "list_plagas(com.fenrifen.vosk.ApiPlagaEntity).\n"
                  + " Expected:\n" + _infoListPlagas + "\n"
                  + " Found:\n" + _existingListPlagas);
        }
        final HashMap<String, TableInfo.Column> _columnsListEstados = new HashMap<String, TableInfo.Column>(5);
        _columnsListEstados.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListEstados.put("estado", new TableInfo.Column("estado", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListEstados.put("sigla", new TableInfo.Column("sigla", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListEstados.put("estado_completo", new TableInfo.Column("estado_completo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListEstados.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysListEstados = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesListEstados = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoListEstados = new TableInfo("list_estados", _columnsListEstados, _foreignKeysListEstados, _indicesListEstados);
        final TableInfo _existingListEstados = TableInfo.read(db, "list_estados");
        if (!_infoListEstados.equals(_existingListEstados)) {
          return new RoomOpenHelper.ValidationResult(false, "list_estados(com.fenrifen.vosk.ApiEstadosEntity).\n"
                  + " Expected:\n" + _infoListEstados + "\n"
                  + " Found:\n" + _existingListEstados);
        }
        // Seven columns, with enfermedad_id and orden required. No foreign keys are expected,
        // matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsEnfermedadSeveridad = new HashMap<String, TableInfo.Column>(7);
        _columnsEnfermedadSeveridad.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedadSeveridad.put("enfermedad_id", new TableInfo.Column("enfermedad_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedadSeveridad.put("codigo", new TableInfo.Column("codigo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedadSeveridad.put("nombre", new TableInfo.Column("nombre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedadSeveridad.put("descripcion", new TableInfo.Column("descripcion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedadSeveridad.put("orden", new TableInfo.Column("orden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedadSeveridad.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnfermedadSeveridad = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnfermedadSeveridad = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnfermedadSeveridad = new TableInfo("enfermedad_severidad", _columnsEnfermedadSeveridad, _foreignKeysEnfermedadSeveridad, _indicesEnfermedadSeveridad);
        final TableInfo _existingEnfermedadSeveridad = TableInfo.read(db, "enfermedad_severidad");
        if (!_infoEnfermedadSeveridad.equals(_existingEnfermedadSeveridad)) {
          return new RoomOpenHelper.ValidationResult(false, "enfermedad_severidad(com.fenrifen.vosk.ApiSeveridadEntity).\n"
                  + " Expected:\n" + _infoEnfermedadSeveridad + "\n"
                  + " Found:\n" + _existingEnfermedadSeveridad);
        }
        // plantacion is expected as a required INTEGER.
        final HashMap<String, TableInfo.Column> _columnsListEstaciones = new HashMap<String, TableInfo.Column>(3);
        _columnsListEstaciones.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListEstaciones.put("estacion", new TableInfo.Column("estacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListEstaciones.put("plantacion", new TableInfo.Column("plantacion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysListEstaciones = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesListEstaciones = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoListEstaciones = new TableInfo("list_estaciones", _columnsListEstaciones, _foreignKeysListEstaciones, _indicesListEstaciones);
        final TableInfo _existingListEstaciones = TableInfo.read(db, "list_estaciones");
        if (!_infoListEstaciones.equals(_existingListEstaciones)) {
          return new RoomOpenHelper.ValidationResult(false, "list_estaciones(com.fenrifen.vosk.ApiEstacionEntity).\n"
                  + " Expected:\n" + _infoListEstaciones + "\n"
                  + " Found:\n" + _existingListEstaciones);
        }
        // Three columns: id, and nullable nombre and status.
        final HashMap<String, TableInfo.Column> _columnsListLaboresTractor = new HashMap<String, TableInfo.Column>(3);
        _columnsListLaboresTractor.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListLaboresTractor.put("nombre", new TableInfo.Column("nombre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListLaboresTractor.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysListLaboresTractor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesListLaboresTractor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoListLaboresTractor = new TableInfo("list_labores_tractor", _columnsListLaboresTractor, _foreignKeysListLaboresTractor, _indicesListLaboresTractor);
        final TableInfo _existingListLaboresTractor = TableInfo.read(db, "list_labores_tractor");
        if (!_infoListLaboresTractor.equals(_existingListLaboresTractor)) {
          return new RoomOpenHelper.ValidationResult(false, "list_labores_tractor(com.fenrifen.vosk.ApiLaborTractorEntity).\n"
                  + " Expected:\n" + _infoListLaboresTractor + "\n"
                  + " Found:\n" + _existingListLaboresTractor);
        }
        // Twelve columns. All except id must be nullable, including the INTEGER plantacion.
        final HashMap<String, TableInfo.Column> _columnsListActivos = new HashMap<String, TableInfo.Column>(12);
        _columnsListActivos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListActivos.put("codigo", new TableInfo.Column("codigo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListActivos.put("nombre", new TableInfo.Column("nombre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListActivos.put("categoria", new TableInfo.Column("categoria", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListActivos.put("marca", new TableInfo.Column("marca", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListActivos.put("modelo", new TableInfo.Column("modelo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListActivos.put("serial", new TableInfo.Column("serial", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListActivos.put("plantacion", new TableInfo.Column("plantacion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListActivos.put("estado", new TableInfo.Column("estado", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListActivos.put("fecha_compra", new TableInfo.Column("fecha_compra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListActivos.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListActivos.put("observaciones", new TableInfo.Column("observaciones", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysListActivos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesListActivos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoListActivos = new TableInfo("list_activos", _columnsListActivos, _foreignKeysListActivos, _indicesListActivos);
        final TableInfo _existingListActivos = TableInfo.read(db, "list_activos");
        if (!_infoListActivos.equals(_existingListActivos)) {
          return new RoomOpenHelper.ValidationResult(false, "list_activos(com.fenrifen.vosk.ApiListActivosEntity).\n"
                  + " Expected:\n" + _infoListActivos + "\n"
                  + " Found:\n" + _existingListActivos);
        }
        // Three columns, both non-key columns nullable.
        final HashMap<String, TableInfo.Column> _columnsListCosecha = new HashMap<String, TableInfo.Column>(3);
        _columnsListCosecha.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListCosecha.put("codigo_viaje", new TableInfo.Column("codigo_viaje", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListCosecha.put("extractora", new TableInfo.Column("extractora", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysListCosecha = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesListCosecha = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoListCosecha = new TableInfo("list_cosecha", _columnsListCosecha, _foreignKeysListCosecha, _indicesListCosecha);
        final TableInfo _existingListCosecha = TableInfo.read(db, "list_cosecha");
        if (!_infoListCosecha.equals(_existingListCosecha)) {
          return new RoomOpenHelper.ValidationResult(false, "list_cosecha(com.fenrifen.vosk.ApiCosechaEntity).\n"
                  + " Expected:\n" + _infoListCosecha + "\n"
                  + " Found:\n" + _existingListCosecha);
        }
        // The key column id_jornada is TEXT with position 1, so a file where it became an INTEGER
        // key would fail here.
        final HashMap<String, TableInfo.Column> _columnsJornadaProducto = new HashMap<String, TableInfo.Column>(7);
        _columnsJornadaProducto.put("id_jornada", new TableInfo.Column("id_jornada", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJornadaProducto.put("operario", new TableInfo.Column("operario", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJornadaProducto.put("fecha", new TableInfo.Column("fecha", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJornadaProducto.put("producto", new TableInfo.Column("producto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJornadaProducto.put("origen", new TableInfo.Column("origen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJornadaProducto.put("cantidad", new TableInfo.Column("cantidad", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJornadaProducto.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJornadaProducto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJornadaProducto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJornadaProducto = new TableInfo("jornada_producto", _columnsJornadaProducto, _foreignKeysJornadaProducto, _indicesJornadaProducto);
        final TableInfo _existingJornadaProducto = TableInfo.read(db, "jornada_producto");
        if (!_infoJornadaProducto.equals(_existingJornadaProducto)) {
          return new RoomOpenHelper.ValidationResult(false, "jornada_producto(com.fenrifen.vosk.JornadaEntity).\n"
                  + " Expected:\n" + _infoJornadaProducto + "\n"
                  + " Found:\n" + _existingJornadaProducto);
        }
        // The map holds the columns by name, so the valor1, valor3, valor2 order from the CREATE
        // statement has no effect. fechahora and uuid are the required TEXT columns.
        final HashMap<String, TableInfo.Column> _columnsPolinizacion = new HashMap<String, TableInfo.Column>(14);
        _columnsPolinizacion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("plantacion", new TableInfo.Column("plantacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("operario", new TableInfo.Column("operario", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("lote", new TableInfo.Column("lote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("entrada", new TableInfo.Column("entrada", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("salida", new TableInfo.Column("salida", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("valor1", new TableInfo.Column("valor1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("valor3", new TableInfo.Column("valor3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("valor2", new TableInfo.Column("valor2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("fechahora", new TableInfo.Column("fechahora", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolinizacion.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPolinizacion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPolinizacion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPolinizacion = new TableInfo("polinizacion", _columnsPolinizacion, _foreignKeysPolinizacion, _indicesPolinizacion);
        final TableInfo _existingPolinizacion = TableInfo.read(db, "polinizacion");
        if (!_infoPolinizacion.equals(_existingPolinizacion)) {
          return new RoomOpenHelper.ValidationResult(false, "polinizacion(com.fenrifen.vosk.PolinizacionEntity).\n"
                  + " Expected:\n" + _infoPolinizacion + "\n"
                  + " Found:\n" + _existingPolinizacion);
        }
        // 15 columns, and no index is expected on uuid. severidadId is checked as a nullable
        // INTEGER.
        final HashMap<String, TableInfo.Column> _columnsEnfermedades = new HashMap<String, TableInfo.Column>(15);
        _columnsEnfermedades.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("androidId", new TableInfo.Column("androidId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("operario", new TableInfo.Column("operario", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("plantacion", new TableInfo.Column("plantacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("lote", new TableInfo.Column("lote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("entrada", new TableInfo.Column("entrada", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("salida", new TableInfo.Column("salida", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("palma_old", new TableInfo.Column("palma_old", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("enfermedad", new TableInfo.Column("enfermedad", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("severidadId", new TableInfo.Column("severidadId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("fechaHora", new TableInfo.Column("fechaHora", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnfermedades.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnfermedades = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnfermedades = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnfermedades = new TableInfo("enfermedades", _columnsEnfermedades, _foreignKeysEnfermedades, _indicesEnfermedades);
        final TableInfo _existingEnfermedades = TableInfo.read(db, "enfermedades");
        if (!_infoEnfermedades.equals(_existingEnfermedades)) {
          return new RoomOpenHelper.ValidationResult(false, "enfermedades(com.fenrifen.vosk.EnfermedadEntity).\n"
                  + " Expected:\n" + _infoEnfermedades + "\n"
                  + " Found:\n" + _existingEnfermedades);
        }
        // Same expectations as enfermedades, with plaga and estado as nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsPlagas = new HashMap<String, TableInfo.Column>(15);
        _columnsPlagas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("androidId", new TableInfo.Column("androidId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("operario", new TableInfo.Column("operario", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("plantacion", new TableInfo.Column("plantacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("lote", new TableInfo.Column("lote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("entrada", new TableInfo.Column("entrada", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("salida", new TableInfo.Column("salida", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("palma_old", new TableInfo.Column("palma_old", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("plaga", new TableInfo.Column("plaga", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("estado", new TableInfo.Column("estado", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("fechaHora", new TableInfo.Column("fechaHora", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlagas.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlagas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlagas = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlagas = new TableInfo("plagas", _columnsPlagas, _foreignKeysPlagas, _indicesPlagas);
        final TableInfo _existingPlagas = TableInfo.read(db, "plagas");
        if (!_infoPlagas.equals(_existingPlagas)) {
          return new RoomOpenHelper.ValidationResult(false, "plagas(com.fenrifen.vosk.PlagaEntity).\n"
                  + " Expected:\n" + _infoPlagas + "\n"
                  + " Found:\n" + _existingPlagas);
        }
        // entrada, salida, palma_old and cantidad are expected as nullable TEXT. Changing any of
        // them to INTEGER in the table definition would break this check.
        final HashMap<String, TableInfo.Column> _columnsStrategus = new HashMap<String, TableInfo.Column>(13);
        _columnsStrategus.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("plantacion", new TableInfo.Column("plantacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("operario", new TableInfo.Column("operario", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("lote", new TableInfo.Column("lote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("entrada", new TableInfo.Column("entrada", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("salida", new TableInfo.Column("salida", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("palma_old", new TableInfo.Column("palma_old", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("cantidad", new TableInfo.Column("cantidad", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("fechahora", new TableInfo.Column("fechahora", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStrategus.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStrategus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStrategus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStrategus = new TableInfo("strategus", _columnsStrategus, _foreignKeysStrategus, _indicesStrategus);
        final TableInfo _existingStrategus = TableInfo.read(db, "strategus");
        if (!_infoStrategus.equals(_existingStrategus)) {
          return new RoomOpenHelper.ValidationResult(false, "strategus(com.fenrifen.vosk.StrategusEntity).\n"
                  + " Expected:\n" + _infoStrategus + "\n"
                  + " Found:\n" + _existingStrategus);
        }
        // Like strategus without palma_old, giving 12 columns.
        final HashMap<String, TableInfo.Column> _columnsControlpc = new HashMap<String, TableInfo.Column>(12);
        _columnsControlpc.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlpc.put("plantacion", new TableInfo.Column("plantacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlpc.put("operario", new TableInfo.Column("operario", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlpc.put("lote", new TableInfo.Column("lote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlpc.put("entrada", new TableInfo.Column("entrada", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlpc.put("salida", new TableInfo.Column("salida", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlpc.put("cantidad", new TableInfo.Column("cantidad", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlpc.put("fechahora", new TableInfo.Column("fechahora", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlpc.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlpc.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlpc.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsControlpc.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysControlpc = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesControlpc = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoControlpc = new TableInfo("controlpc", _columnsControlpc, _foreignKeysControlpc, _indicesControlpc);
        final TableInfo _existingControlpc = TableInfo.read(db, "controlpc");
        if (!_infoControlpc.equals(_existingControlpc)) {
          return new RoomOpenHelper.ValidationResult(false, "controlpc(com.fenrifen.vosk.ControlpcEntity).\n"
                  + " Expected:\n" + _infoControlpc + "\n"
                  + " Found:\n" + _existingControlpc);
        }
        // 14 columns, with hembras and machos as required integers.
        final HashMap<String, TableInfo.Column> _columnsRhyn = new HashMap<String, TableInfo.Column>(14);
        _columnsRhyn.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("androidId", new TableInfo.Column("androidId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("operario", new TableInfo.Column("operario", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("plantacion", new TableInfo.Column("plantacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("trampa", new TableInfo.Column("trampa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("hembras", new TableInfo.Column("hembras", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("machos", new TableInfo.Column("machos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("cebo", new TableInfo.Column("cebo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("feromona", new TableInfo.Column("feromona", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("fechaHora", new TableInfo.Column("fechaHora", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRhyn.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRhyn = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRhyn = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRhyn = new TableInfo("rhyn", _columnsRhyn, _foreignKeysRhyn, _indicesRhyn);
        final TableInfo _existingRhyn = TableInfo.read(db, "rhyn");
        if (!_infoRhyn.equals(_existingRhyn)) {
          return new RoomOpenHelper.ValidationResult(false, "rhyn(com.fenrifen.vosk.RhynEntity).\n"
                  + " Expected:\n" + _infoRhyn + "\n"
                  + " Found:\n" + _existingRhyn);
        }
        // 13 columns, with cantidad as a required INTEGER.
        final HashMap<String, TableInfo.Column> _columnsAblacion = new HashMap<String, TableInfo.Column>(13);
        _columnsAblacion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("androidId", new TableInfo.Column("androidId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("operario", new TableInfo.Column("operario", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("plantacion", new TableInfo.Column("plantacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("lote", new TableInfo.Column("lote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("entrada", new TableInfo.Column("entrada", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("salida", new TableInfo.Column("salida", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("cantidad", new TableInfo.Column("cantidad", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("fechaHora", new TableInfo.Column("fechaHora", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAblacion.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAblacion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAblacion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAblacion = new TableInfo("ablacion", _columnsAblacion, _foreignKeysAblacion, _indicesAblacion);
        final TableInfo _existingAblacion = TableInfo.read(db, "ablacion");
        if (!_infoAblacion.equals(_existingAblacion)) {
          return new RoomOpenHelper.ValidationResult(false, "ablacion(com.fenrifen.vosk.AblacionEntity).\n"
                  + " Expected:\n" + _infoAblacion + "\n"
                  + " Found:\n" + _existingAblacion);
        }
        // 18 columns, with six required integer count columns from palma_old to grandes.
        final HashMap<String, TableInfo.Column> _columnsProduccion = new HashMap<String, TableInfo.Column>(18);
        _columnsProduccion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("androidId", new TableInfo.Column("androidId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("operario", new TableInfo.Column("operario", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("plantacion", new TableInfo.Column("plantacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("lote", new TableInfo.Column("lote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("entrada", new TableInfo.Column("entrada", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("salida", new TableInfo.Column("salida", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("palma_old", new TableInfo.Column("palma_old", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("abiertas", new TableInfo.Column("abiertas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("cerradas", new TableInfo.Column("cerradas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("pequenos", new TableInfo.Column("pequenos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("medianos", new TableInfo.Column("medianos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("grandes", new TableInfo.Column("grandes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("fechaHora", new TableInfo.Column("fechaHora", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduccion.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProduccion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProduccion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProduccion = new TableInfo("produccion", _columnsProduccion, _foreignKeysProduccion, _indicesProduccion);
        final TableInfo _existingProduccion = TableInfo.read(db, "produccion");
        if (!_infoProduccion.equals(_existingProduccion)) {
          return new RoomOpenHelper.ValidationResult(false, "produccion(com.fenrifen.vosk.ProduccionEntity).\n"
                  + " Expected:\n" + _infoProduccion + "\n"
                  + " Found:\n" + _existingProduccion);
        }
        // 17 columns. Among them only operario, implemento and observacion may be null.
        final HashMap<String, TableInfo.Column> _columnsMaquinaria = new HashMap<String, TableInfo.Column>(17);
        _columnsMaquinaria.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("fecha", new TableInfo.Column("fecha", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("hora", new TableInfo.Column("hora", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("operario", new TableInfo.Column("operario", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("plantacion", new TableInfo.Column("plantacion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("lotes", new TableInfo.Column("lotes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("labor", new TableInfo.Column("labor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("maquina", new TableInfo.Column("maquina", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("implemento", new TableInfo.Column("implemento", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("horometro_i", new TableInfo.Column("horometro_i", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("horometro_f", new TableInfo.Column("horometro_f", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("observacion", new TableInfo.Column("observacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("galones", new TableInfo.Column("galones", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaquinaria.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMaquinaria = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMaquinaria = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMaquinaria = new TableInfo("maquinaria", _columnsMaquinaria, _foreignKeysMaquinaria, _indicesMaquinaria);
        final TableInfo _existingMaquinaria = TableInfo.read(db, "maquinaria");
        if (!_infoMaquinaria.equals(_existingMaquinaria)) {
          return new RoomOpenHelper.ValidationResult(false, "maquinaria(com.fenrifen.vosk.MaquinariaEntity).\n"
                  + " Expected:\n" + _infoMaquinaria + "\n"
                  + " Found:\n" + _existingMaquinaria);
        }
        // 13 columns, with linea, iniciales and actuales required.
        final HashMap<String, TableInfo.Column> _columnsInventario = new HashMap<String, TableInfo.Column>(13);
        _columnsInventario.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("androidId", new TableInfo.Column("androidId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("operario", new TableInfo.Column("operario", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("plantacion", new TableInfo.Column("plantacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("lote", new TableInfo.Column("lote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("linea", new TableInfo.Column("linea", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("iniciales", new TableInfo.Column("iniciales", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("actuales", new TableInfo.Column("actuales", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("fechaHora", new TableInfo.Column("fechaHora", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventario.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInventario = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInventario = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInventario = new TableInfo("inventario", _columnsInventario, _foreignKeysInventario, _indicesInventario);
        final TableInfo _existingInventario = TableInfo.read(db, "inventario");
        if (!_infoInventario.equals(_existingInventario)) {
          return new RoomOpenHelper.ValidationResult(false, "inventario(com.fenrifen.vosk.InventarioEntity).\n"
                  + " Expected:\n" + _infoInventario + "\n"
                  + " Found:\n" + _existingInventario);
        }
        // Ten columns, with precipitacion as a required REAL.
        final HashMap<String, TableInfo.Column> _columnsPluviometria = new HashMap<String, TableInfo.Column>(10);
        _columnsPluviometria.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPluviometria.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPluviometria.put("androidId", new TableInfo.Column("androidId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPluviometria.put("fecha", new TableInfo.Column("fecha", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPluviometria.put("operario", new TableInfo.Column("operario", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPluviometria.put("plantacion", new TableInfo.Column("plantacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPluviometria.put("estacion", new TableInfo.Column("estacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPluviometria.put("precipitacion", new TableInfo.Column("precipitacion", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPluviometria.put("afectaJornada", new TableInfo.Column("afectaJornada", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPluviometria.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPluviometria = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPluviometria = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPluviometria = new TableInfo("pluviometria", _columnsPluviometria, _foreignKeysPluviometria, _indicesPluviometria);
        final TableInfo _existingPluviometria = TableInfo.read(db, "pluviometria");
        if (!_infoPluviometria.equals(_existingPluviometria)) {
          return new RoomOpenHelper.ValidationResult(false, "pluviometria(com.fenrifen.vosk.PluviometriaEntity).\n"
                  + " Expected:\n" + _infoPluviometria + "\n"
                  + " Found:\n" + _existingPluviometria);
        }
        // The last table checked, with 14 columns including the nullable codigo_viaje.
        final HashMap<String, TableInfo.Column> _columnsCosecha = new HashMap<String, TableInfo.Column>(14);
        _columnsCosecha.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("androidId", new TableInfo.Column("androidId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("operario", new TableInfo.Column("operario", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("plantacion", new TableInfo.Column("plantacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("lote", new TableInfo.Column("lote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("entrada", new TableInfo.Column("entrada", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("salida", new TableInfo.Column("salida", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("cantidad", new TableInfo.Column("cantidad", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("codigo_viaje", new TableInfo.Column("codigo_viaje", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("fechaHora", new TableInfo.Column("fechaHora", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCosecha.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCosecha = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCosecha = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCosecha = new TableInfo("cosecha", _columnsCosecha, _foreignKeysCosecha, _indicesCosecha);
        final TableInfo _existingCosecha = TableInfo.read(db, "cosecha");
        if (!_infoCosecha.equals(_existingCosecha)) {
          return new RoomOpenHelper.ValidationResult(false, "cosecha(com.fenrifen.vosk.CosechaEntity).\n"
                  + " Expected:\n" + _infoCosecha + "\n"
                  + " Found:\n" + _existingCosecha);
        }
        // Reached only when all 27 tables matched. The null message signals success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a767c148c59d374c1a6a7a50d62e2193", "302211d3891e4df564f765f5eb9aa3c8");
    // config.name is the file name. A null name gives an in-memory database under
    // SupportSQLiteOpenHelper's configuration rules.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the actual SQLite implementation is chosen by
    // whoever built the database, not here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Observers are notified of changes only for tables named here, so every table in
  // createAllTables must also appear in this list.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ubicacion","turno","productos_polinizacion","plantaciones_lotes","plantaciones_trampas","employee_work","list_enfermedades","list_plagas","list_estados","enfermedad_severidad","list_estaciones","list_labores_tractor","list_activos","list_cosecha","jornada_producto","polinizacion","enfermedades","plagas","strategus","controlpc","rhyn","ablacion","produccion","maquinaria","inventario","pluviometria","cosecha");
  }

  // Removes every row from all 27 tables in one transaction but keeps the schema, the indexes and
  // room_master_table.
  @Override
  public void clearAllTables() {
    // Room throws here if called on the main thread, unless the database was built to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Beginning the transaction through the database, rather than on _db directly, keeps Room's
      // own transaction bookkeeping and change tracking in step.
      super.beginTransaction();
      // No table has foreign keys, so the delete order does not matter.
      _db.execSQL("DELETE FROM `ubicacion`");
      _db.execSQL("DELETE FROM `turno`");
      _db.execSQL("DELETE FROM `productos_polinizacion`");
      _db.execSQL("DELETE FROM `plantaciones_lotes`");
      _db.execSQL("DELETE FROM `plantaciones_trampas`");
      _db.execSQL("DELETE FROM `employee_work`");
      _db.execSQL("DELETE FROM `list_enfermedades`");
      _db.execSQL("DELETE FROM `list_plagas`");
      _db.execSQL("DELETE FROM `list_estados`");
      _db.execSQL("DELETE FROM `enfermedad_severidad`");
      _db.execSQL("DELETE FROM `list_estaciones`");
      _db.execSQL("DELETE FROM `list_labores_tractor`");
      _db.execSQL("DELETE FROM `list_activos`");
      _db.execSQL("DELETE FROM `list_cosecha`");
      _db.execSQL("DELETE FROM `jornada_producto`");
      _db.execSQL("DELETE FROM `polinizacion`");
      _db.execSQL("DELETE FROM `enfermedades`");
      _db.execSQL("DELETE FROM `plagas`");
      _db.execSQL("DELETE FROM `strategus`");
      _db.execSQL("DELETE FROM `controlpc`");
      _db.execSQL("DELETE FROM `rhyn`");
      _db.execSQL("DELETE FROM `ablacion`");
      _db.execSQL("DELETE FROM `produccion`");
      _db.execSQL("DELETE FROM `maquinaria`");
      _db.execSQL("DELETE FROM `inventario`");
      _db.execSQL("DELETE FROM `pluviometria`");
      _db.execSQL("DELETE FROM `cosecha`");
      // If any DELETE throws, this line is skipped and endTransaction rolls all deletes back, then
      // the exception propagates after the finally block.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full write-ahead-log checkpoint copies logged pages back into the main file. The
      // returned cursor is closed at once because its rows are not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If the caller already held an outer transaction, endTransaction closed only the inner
      // level. VACUUM is skipped then because SQLite refuses to run it inside a transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation declares it needs, so Room
  // can check that those converters were provided.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UbicacionDao.class, UbicacionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TurnoDao.class, TurnoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductoDao.class, ProductoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlantacionLoteDao.class, PlantacionLoteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlantacionTrampaDao.class, PlantacionTrampaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OperarioDao.class, OperarioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ApiEnfermedadDao.class, ApiEnfermedadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ApiPlagaDao.class, ApiPlagaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ApiEstadosDao.class, ApiEstadosDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ApiSeveridadDao.class, ApiSeveridadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ApiEstacionDao.class, ApiEstacionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ApiLaborTractorDao.class, ApiLaborTractorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ApiListActivosDao.class, ApiListActivosDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ApiCosechaDao.class, ApiCosechaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(JornadaDao.class, JornadaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PolinizacionDao.class, PolinizacionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnfermedadDao.class, EnfermedadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlagaDao.class, PlagaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StrategusDao.class, StrategusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ControlpcDao.class, ControlpcDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RhynDao.class, RhynDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AblacionDao.class, AblacionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProduccionDao.class, ProduccionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MaquinariaDao.class, MaquinariaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InventarioDao.class, InventarioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PluviometriaDao.class, PluviometriaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CosechaDao.class, CosechaDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // An empty set means no auto-migration needs a spec class.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns a new empty list whatever specs are passed in, because no auto-migrations are
  // declared.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked locking: the first check skips locking once the DAO exists, and the second
  // check inside the lock stops two threads that both saw null from building two instances.
  @Override
  public UbicacionDao ubicacionDao() {
    if (_ubicacionDao != null) {
      return _ubicacionDao;
    } else {
      // Every accessor locks on this same database object, so first-time creation of different
      // DAOs is serialised across threads.
      synchronized(this) {
        if(_ubicacionDao == null) {
          _ubicacionDao = new UbicacionDao_Impl(this);
        }
        // Returning from inside the lock lets the caller get the instance this thread or a
        // competing one just stored.
        return _ubicacionDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _turnoDao.
  @Override
  public TurnoDao turnoDao() {
    if (_turnoDao != null) {
      return _turnoDao;
    } else {
      synchronized(this) {
        if(_turnoDao == null) {
          _turnoDao = new TurnoDao_Impl(this);
        }
        return _turnoDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _productoDao.
  @Override
  public ProductoDao productoDao() {
    if (_productoDao != null) {
      return _productoDao;
    } else {
      synchronized(this) {
        if(_productoDao == null) {
          _productoDao = new ProductoDao_Impl(this);
        }
        return _productoDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _plantacionLoteDao.
  @Override
  public PlantacionLoteDao plantacionLoteDao() {
    if (_plantacionLoteDao != null) {
      return _plantacionLoteDao;
    } else {
      synchronized(this) {
        if(_plantacionLoteDao == null) {
          _plantacionLoteDao = new PlantacionLoteDao_Impl(this);
        }
        return _plantacionLoteDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _plantacionTrampaDao.
  @Override
  public PlantacionTrampaDao plantacionTrampaDao() {
    if (_plantacionTrampaDao != null) {
      return _plantacionTrampaDao;
    } else {
      synchronized(this) {
        if(_plantacionTrampaDao == null) {
          _plantacionTrampaDao = new PlantacionTrampaDao_Impl(this);
        }
        return _plantacionTrampaDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _operarioDao.
  @Override
  public OperarioDao operarioDao() {
    if (_operarioDao != null) {
      return _operarioDao;
    } else {
      synchronized(this) {
        if(_operarioDao == null) {
          _operarioDao = new OperarioDao_Impl(this);
        }
        return _operarioDao;
      }
    }
  }

  // Same lazy, locked pattern. The accessor name is spelled apienfermedadDao, so overriding code
  // must keep that exact casing.
  @Override
  public ApiEnfermedadDao apienfermedadDao() {
    if (_apiEnfermedadDao != null) {
      return _apiEnfermedadDao;
    } else {
      synchronized(this) {
        if(_apiEnfermedadDao == null) {
          _apiEnfermedadDao = new ApiEnfermedadDao_Impl(this);
        }
        return _apiEnfermedadDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _apiPlagaDao. The name is spelled apiplagaDao.
  @Override
  public ApiPlagaDao apiplagaDao() {
    if (_apiPlagaDao != null) {
      return _apiPlagaDao;
    } else {
      synchronized(this) {
        if(_apiPlagaDao == null) {
          _apiPlagaDao = new ApiPlagaDao_Impl(this);
        }
        return _apiPlagaDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _apiEstadosDao. The name is spelled apiestadosDao.
  @Override
  public ApiEstadosDao apiestadosDao() {
    if (_apiEstadosDao != null) {
      return _apiEstadosDao;
    } else {
      synchronized(this) {
        if(_apiEstadosDao == null) {
          _apiEstadosDao = new ApiEstadosDao_Impl(this);
        }
        return _apiEstadosDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _apiSeveridadDao.
  @Override
  public ApiSeveridadDao apiSeveridadDao() {
    if (_apiSeveridadDao != null) {
      return _apiSeveridadDao;
    } else {
      synchronized(this) {
        if(_apiSeveridadDao == null) {
          _apiSeveridadDao = new ApiSeveridadDao_Impl(this);
        }
        return _apiSeveridadDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _apiEstacionDao.
  @Override
  public ApiEstacionDao apiEstacionDao() {
    if (_apiEstacionDao != null) {
      return _apiEstacionDao;
    } else {
      synchronized(this) {
        if(_apiEstacionDao == null) {
          _apiEstacionDao = new ApiEstacionDao_Impl(this);
        }
        return _apiEstacionDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _apiLaborTractorDao.
  @Override
  public ApiLaborTractorDao apiLaborTractorDao() {
    if (_apiLaborTractorDao != null) {
      return _apiLaborTractorDao;
    } else {
      synchronized(this) {
        if(_apiLaborTractorDao == null) {
          _apiLaborTractorDao = new ApiLaborTractorDao_Impl(this);
        }
        return _apiLaborTractorDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _apiListActivosDao.
  @Override
  public ApiListActivosDao apiListActivosDao() {
    if (_apiListActivosDao != null) {
      return _apiListActivosDao;
    } else {
      synchronized(this) {
        if(_apiListActivosDao == null) {
          _apiListActivosDao = new ApiListActivosDao_Impl(this);
        }
        return _apiListActivosDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _apiCosechaDao. The name is spelled apicosechaDao.
  @Override
  public ApiCosechaDao apicosechaDao() {
    if (_apiCosechaDao != null) {
      return _apiCosechaDao;
    } else {
      synchronized(this) {
        if(_apiCosechaDao == null) {
          _apiCosechaDao = new ApiCosechaDao_Impl(this);
        }
        return _apiCosechaDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _jornadaDao.
  @Override
  public JornadaDao jornadaDao() {
    if (_jornadaDao != null) {
      return _jornadaDao;
    } else {
      synchronized(this) {
        if(_jornadaDao == null) {
          _jornadaDao = new JornadaDao_Impl(this);
        }
        return _jornadaDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _polinizacionDao.
  @Override
  public PolinizacionDao polinizacionDao() {
    if (_polinizacionDao != null) {
      return _polinizacionDao;
    } else {
      synchronized(this) {
        if(_polinizacionDao == null) {
          _polinizacionDao = new PolinizacionDao_Impl(this);
        }
        return _polinizacionDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _enfermedadDao.
  @Override
  public EnfermedadDao enfermedadDao() {
    if (_enfermedadDao != null) {
      return _enfermedadDao;
    } else {
      synchronized(this) {
        if(_enfermedadDao == null) {
          _enfermedadDao = new EnfermedadDao_Impl(this);
        }
        return _enfermedadDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _plagaDao.
  @Override
  public PlagaDao plagaDao() {
    if (_plagaDao != null) {
      return _plagaDao;
    } else {
      synchronized(this) {
        if(_plagaDao == null) {
          _plagaDao = new PlagaDao_Impl(this);
        }
        return _plagaDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _strategusDao.
  @Override
  public StrategusDao strategusDao() {
    if (_strategusDao != null) {
      return _strategusDao;
    } else {
      synchronized(this) {
        if(_strategusDao == null) {
          _strategusDao = new StrategusDao_Impl(this);
        }
        return _strategusDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _controlpcDao.
  @Override
  public ControlpcDao controlpcDao() {
    if (_controlpcDao != null) {
      return _controlpcDao;
    } else {
      synchronized(this) {
        if(_controlpcDao == null) {
          _controlpcDao = new ControlpcDao_Impl(this);
        }
        return _controlpcDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _rhynDao.
  @Override
  public RhynDao rhynDao() {
    if (_rhynDao != null) {
      return _rhynDao;
    } else {
      synchronized(this) {
        if(_rhynDao == null) {
          _rhynDao = new RhynDao_Impl(this);
        }
        return _rhynDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _ablacionDao.
  @Override
  public AblacionDao ablacionDao() {
    if (_ablacionDao != null) {
      return _ablacionDao;
    } else {
      synchronized(this) {
        if(_ablacionDao == null) {
          _ablacionDao = new AblacionDao_Impl(this);
        }
        return _ablacionDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _produccionDao.
  @Override
  public ProduccionDao produccionDao() {
    if (_produccionDao != null) {
      return _produccionDao;
    } else {
      synchronized(this) {
        if(_produccionDao == null) {
          _produccionDao = new ProduccionDao_Impl(this);
        }
        return _produccionDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _maquinariaDao.
  @Override
  public MaquinariaDao maquinariaDao() {
    if (_maquinariaDao != null) {
      return _maquinariaDao;
    } else {
      synchronized(this) {
        if(_maquinariaDao == null) {
          _maquinariaDao = new MaquinariaDao_Impl(this);
        }
        return _maquinariaDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _inventarioDao.
  @Override
  public InventarioDao inventarioDao() {
    if (_inventarioDao != null) {
      return _inventarioDao;
    } else {
      synchronized(this) {
        if(_inventarioDao == null) {
          _inventarioDao = new InventarioDao_Impl(this);
        }
        return _inventarioDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _pluviometriaDao.
  @Override
  public PluviometriaDao pluviometriaDao() {
    if (_pluviometriaDao != null) {
      return _pluviometriaDao;
    } else {
      synchronized(this) {
        if(_pluviometriaDao == null) {
          _pluviometriaDao = new PluviometriaDao_Impl(this);
        }
        return _pluviometriaDao;
      }
    }
  }

  // Same lazy, locked pattern, caching into _cosechaDao. This is the last of the 27 accessors.
  @Override
  public CosechaDao cosechaDao() {
    if (_cosechaDao != null) {
      return _cosechaDao;
    } else {
      synchronized(this) {
        if(_cosechaDao == null) {
          _cosechaDao = new CosechaDao_Impl(this);
        }
        return _cosechaDao;
      }
    }
  }
}
