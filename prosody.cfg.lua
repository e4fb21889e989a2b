-- Prosody for the chat: plain login over 127.0.0.1:5222, no TLS
modules_enabled = { "roster", "saslauth", "disco", "posix" }
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
c2s_interfaces = { "127.0.0.1" }
pidfile = "/var/lib/prosody/chat.pid"
data_path = "/var/lib/prosody"
log = "/var/lib/prosody/chat.log"

VirtualHost "chat.example"
