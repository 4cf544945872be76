-- Prosody configuration for the app's chat server during runs and tests.
-- Serves the app's XMPP domain 203.0.113.10 on 127.0.0.1:5222 only (plain c2s, no s2s, no http, no TLS).
-- Data, pid and log go to the project's target/prosody, found from this file's own location;
-- start and stop it with xmpp/prosody.sh, which also registers the seed users.

local here = debug.getinfo(1, "S").source:sub(2)
if here:sub(1, 1) ~= "/" then here = require "lfs".currentdir() .. "/" .. here end
local run = here:match("^(.*)/[^/]*$") .. "/../target/prosody"

run_as_root = true
data_path = run .. "/data"
pidfile = run .. "/prosody.pid"
certificates = run .. "/certificates"
log = {
    { levels = { min = "info" }, to = "file", filename = run .. "/prosody.log" };
}

interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }

modules_enabled = {
    "roster";
    "saslauth";
    "disco";
    "ping";
    "posix";
}
modules_disabled = {
    "s2s";
    "s2s_auth_certs";
    "tls";
}

c2s_require_encryption = false
authentication = "internal_hashed"

VirtualHost "203.0.113.10"
