-- Alteration 1: the employee who receives the tip of a sale.
-- Databases built from script.sql already have it, so the column is added only when missing,
-- as the last column (the sync CSV order of SyncMapTables).
ALTER TABLE venda ADD COLUMN IF NOT EXISTS id_funcionario_gorjeta VARCHAR(36);
