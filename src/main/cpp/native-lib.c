int native_lib_loaded(void) { return 1; }
