package com.zalsalin.dap;

// Stand-in for the Dolby audio SDK (renamed com.zalsalin), a device SDK that cannot be had here: marks a client wrapper for one Dolby Surround version; nothing calls through it.
interface IDsClient {
}
